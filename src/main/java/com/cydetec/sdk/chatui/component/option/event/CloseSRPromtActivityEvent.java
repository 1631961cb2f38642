package com.cydetec.sdk.chatui.component.option.event;

/**
 * Closes the strong-reminder prompt: the conversation it was about is now open.
 */
public class CloseSRPromtActivityEvent {
    public final long convId;

    public CloseSRPromtActivityEvent(long convId) {
        this.convId = convId;
    }
}
