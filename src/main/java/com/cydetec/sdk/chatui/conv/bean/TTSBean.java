package com.cydetec.sdk.chatui.conv.bean;

/**
 * How a message is spoken: a prefix, the sender name and a suffix.
 */
public class TTSBean {

    public String prefix;
    public String name;
    public String suffix;
}
