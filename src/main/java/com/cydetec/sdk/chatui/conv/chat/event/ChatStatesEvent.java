package com.cydetec.sdk.chatui.conv.chat.event;

/**
 * The conversation now on screen (0 when no chat is shown).
 */
public class ChatStatesEvent {
    public final long convId;

    public ChatStatesEvent(long convId) {
        this.convId = convId;
    }
}
