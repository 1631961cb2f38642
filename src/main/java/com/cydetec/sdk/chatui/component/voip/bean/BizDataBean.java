package com.cydetec.sdk.chatui.component.voip.bean;

/**
 * Business data of a call; the server fills in the number the caller can switch to.
 */
public class BizDataBean {
    public String biz_phone;
}
