package com.cydetec.sdk.chatui.conv.chat.event;

/**
 * A voice message started or stopped playing; unregisterSen tells whether the proximity sensor may be released.
 */
public class AudioPlayStateChangeEvent {
    public final boolean isPlaying;
    public final boolean unregisterSen;

    public AudioPlayStateChangeEvent(boolean isPlaying) {
        this(isPlaying, true);
    }

    public AudioPlayStateChangeEvent(boolean isPlaying, boolean unregisterSen) {
        this.isPlaying = isPlaying;
        this.unregisterSen = unregisterSen;
    }
}
