/*
 * Groups a conversation with its group configuration.
 */
package com.cydetec.sdk.im.bean;

public class GroupConvDetailBean {
    public ConvBean convBean;
    public GroupConvConfigBean groupConvConfigBean;
}
