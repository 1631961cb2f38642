package com.cydetec.sdk.chatui.conv.bean;

/**
 * One picture of a chat opened in the picture browser: its urls and the message it belongs to.
 */
public class ChatImageBrowseBean {

    public String thumbnailUrl;
    public String originalUrl;
    public String filePath;
    public long msgId;
}
