package com.cydetec.sdk.chatui.conv.chat.event;

/**
 * Asks the open chat of a conversation to send the text a scheme carries.
 */
public class SendTextToCurrentConvEvent {

    public final long conv_id;
    public final String url;

    public SendTextToCurrentConvEvent(long convId, String url) {
        this.conv_id = convId;
        this.url = url;
    }
}
