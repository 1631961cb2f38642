package com.cydetec.sdk.chatui.component.voip.event;

/**
 * The call ended; message is shown on the call screen.
 */
public class HangUpEvent implements IEvent {
    public final String message;

    public HangUpEvent(String message) {
        this.message = message;
    }
}
