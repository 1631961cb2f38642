/*
 * Holds the text of a system notice in a single string field.
 */
package com.cydetec.sdk.im.bean.msg;

public class SystemNoticeBean {
    public String notice;
}
