package com.cydetec.sdk.chatui.component.option.bean;

/**
 * Text-to-speech of new messages: on (1) or off, and its daily time window ("HH:mm").
 */
public class TtsConfigBean {
    public int switch_status;
    public String begin_time;
    public String end_time;
}
