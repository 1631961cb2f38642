package com.cydetec.sdk.chatui.conv.chat.event;

/**
 * Asks the chat of a conversation to report its peer, with the scheme that asked.
 */
public class ReportUserEvent {

    public final long convId;
    public final String url;

    public ReportUserEvent(long convId, String url) {
        this.convId = convId;
        this.url = url;
    }
}
