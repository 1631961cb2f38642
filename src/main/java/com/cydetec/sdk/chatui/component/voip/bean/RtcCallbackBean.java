package com.cydetec.sdk.chatui.component.voip.bean;

/**
 * A result of the RTC engine as JSON: errno 1 room created, 2 room exists, 4 joined.
 */
public class RtcCallbackBean {
    public int errno;
    public String error;
}
