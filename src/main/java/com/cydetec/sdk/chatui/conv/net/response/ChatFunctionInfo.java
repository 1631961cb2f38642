package com.cydetec.sdk.chatui.conv.net.response;

import com.cydetec.sdk.chatui.conv.chat.chatfunc.ChatFunctionItem;

import java.util.List;

/**
 * The function items of a conversation, cached under a key for updateInterval seconds from startCacheTime.
 */
public class ChatFunctionInfo {

    public String key;
    public long startCacheTime;
    public long updateInterval;
    public List<ChatFunctionItem> funcList;
}
