package com.cydetec.sdk.chatui.conv.net.response;

/**
 * Whether the assistant's floating button shows, its name and time limit.
 */
public class XiaoBeiFloatViewConfig {

    public boolean open;
    public String en_name;
    public long timeLimit;
}
