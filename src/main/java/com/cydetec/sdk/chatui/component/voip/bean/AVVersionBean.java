package com.cydetec.sdk.chatui.component.voip.bean;

/**
 * Version of the RTC library on this side.
 */
public class AVVersionBean {
    public String rtc;

    public AVVersionBean(String rtc) {
        this.rtc = rtc;
    }
}
