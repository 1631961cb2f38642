package com.cydetec.sdk.chatui.conv.chat.event;

/**
 * Asks the open chat to pick and send a location.
 */
public class OpenSendLocationEvent {
    public final long conv_id;
    public final String im_track;

    public OpenSendLocationEvent(long convId, String imTrack) {
        this.conv_id = convId;
        this.im_track = imTrack;
    }
}
