package com.cydetec.sdk.chatui.conv.chat.event;

/**
 * Asks for the message search of a conversation.
 */
public class SearchChatMsgEvent {

    public final long convId;

    public SearchChatMsgEvent(long convId) {
        this.convId = convId;
    }
}
