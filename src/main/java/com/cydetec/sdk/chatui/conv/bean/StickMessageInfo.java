package com.cydetec.sdk.chatui.conv.bean;

/**
 * A message pinned at the top of a group chat.
 */
public class StickMessageInfo implements java.io.Serializable {

    public String title;
    public String content;
    public String image_thumbnail;
    public long msg_send_time;
}
