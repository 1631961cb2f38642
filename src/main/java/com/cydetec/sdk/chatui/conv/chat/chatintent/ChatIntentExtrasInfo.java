/*
 * Holds the three parts of a chat's opening bundle (conversation, messages and pages to open),
 * stored as given with no copy or check.
 */
package com.cydetec.sdk.chatui.conv.chat.chatintent;

/**
 * What a chat page was opened with.
 */
public class ChatIntentExtrasInfo {
    public ConvInfoExtras convInfoExtras;
    public MsgInfoExtras msgInfoExtras;
    public ChatExpandExtras chatExpandExtras;

    public ChatIntentExtrasInfo(ConvInfoExtras convInfoExtras, MsgInfoExtras msgInfoExtras, ChatExpandExtras chatExpandExtras) {
        this.convInfoExtras = convInfoExtras;
        this.msgInfoExtras = msgInfoExtras;
        this.chatExpandExtras = chatExpandExtras;
    }
}
