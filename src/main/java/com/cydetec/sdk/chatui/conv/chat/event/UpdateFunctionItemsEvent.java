package com.cydetec.sdk.chatui.conv.chat.event;

/**
 * Asks the chat of a conversation to reload its function items.
 */
public class UpdateFunctionItemsEvent {

    public final long convId;
    public final String scheme;

    public UpdateFunctionItemsEvent(long convId, String scheme) {
        this.convId = convId;
        this.scheme = scheme;
    }
}
