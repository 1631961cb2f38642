package com.cydetec.sdk.chatui.conv.chat.event;

/**
 * Asks the chat of a conversation to start a call of a type, or to offer voice or video.
 */
public class RtcCallEvent {

    public final long convId;
    public final String url;
    public final String callType;
    public final boolean isBothVoiceAndVideo;

    public RtcCallEvent(long convId, String url, String callType) {
        this.convId = convId;
        this.url = url;
        this.callType = callType;
        this.isBothVoiceAndVideo = false;
    }

    public RtcCallEvent(long convId, String url, boolean isBothVoiceAndVideo) {
        this.convId = convId;
        this.url = url;
        this.callType = null;
        this.isBothVoiceAndVideo = isBothVoiceAndVideo;
    }
}
