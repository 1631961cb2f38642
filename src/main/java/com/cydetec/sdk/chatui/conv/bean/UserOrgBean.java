package com.cydetec.sdk.chatui.conv.bean;

/**
 * A user's organisation.
 */
public class UserOrgBean {

    public String orgCode;
    public String orgName;
}
