package com.cydetec.sdk.chatui.conv.bean;

/**
 * A long-link command with the read count of a tracked message.
 */
public class TrackMsgUnReadBean {

    public long conv_id;
    public long msg_id;
    public int read_num;
    public int unread_num;
}
