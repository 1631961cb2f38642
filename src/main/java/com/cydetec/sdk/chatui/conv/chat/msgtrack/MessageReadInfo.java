package com.cydetec.sdk.chatui.conv.chat.msgtrack;

import com.cydetec.sdk.im.net.response.ShortUserInfo;

import java.util.List;

/**
 * The members who read a receipt message and those who did not.
 */
public class MessageReadInfo {
    public List<ShortUserInfo> read_list;
    public List<ShortUserInfo> unread_list;
}
