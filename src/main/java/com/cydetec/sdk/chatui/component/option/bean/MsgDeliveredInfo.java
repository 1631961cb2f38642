package com.cydetec.sdk.chatui.component.option.bean;

/**
 * When an important message was delivered to this device.
 */
public class MsgDeliveredInfo {
    public long delivered_time;
    public long msg_id;

    public MsgDeliveredInfo(long delivered_time, long msg_id) {
        this.delivered_time = delivered_time;
        this.msg_id = msg_id;
    }
}
