package com.cydetec.sdk.chatui.conv.bean;

/**
 * A system IM notification: its texts, icon, channel, sound, speech and the URLs it opens or runs.
 */
public class NewPushBean {

    public String title;
    public String desc;
    public String icon;
    public String channel;
    public String soundName;
    public String tts;
    public String actionUrl;
    public String executeUrl;
    public String rpcid;
}
