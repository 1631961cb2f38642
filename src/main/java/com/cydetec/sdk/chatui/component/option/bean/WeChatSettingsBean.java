package com.cydetec.sdk.chatui.component.option.bean;

/**
 * Message notification through the third-party messenger: on or off, strategy ("every" for each
 * message) and its time window.
 */
public class WeChatSettingsBean {
    public boolean enable;
    public String notify_strategy;
    public String start_time;
    public String end_time;
}
