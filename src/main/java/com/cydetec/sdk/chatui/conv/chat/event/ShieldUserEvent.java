package com.cydetec.sdk.chatui.conv.chat.event;

/**
 * Asks the chat of a conversation to block its peer, with the scheme that asked.
 */
public class ShieldUserEvent {

    public final long convId;
    public final String url;

    public ShieldUserEvent(long convId, String url) {
        this.convId = convId;
        this.url = url;
    }
}
