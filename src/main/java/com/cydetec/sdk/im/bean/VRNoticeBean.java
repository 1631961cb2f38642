/*
 * A conversation id paired with an integer action code.
 */
package com.cydetec.sdk.im.bean;

public class VRNoticeBean {
    public long conv_id;
    public int action;
}
