package com.cydetec.sdk.chatui.conv.chat.event;

/**
 * Asks the open chat to pick and send a location.
 */
public class OpenSendLocationEvent {

    public final long convId;
    public final String trace;

    public OpenSendLocationEvent(long convId, String trace) {
        this.convId = convId;
        this.trace = trace;
    }
}
