package com.cydetec.sdk.chatui.component.voip.bean;

/**
 * The MessagePack envelope of a call command: its data field holds the command as JSON.
 */
public class DataBean {
    public String data;
}
