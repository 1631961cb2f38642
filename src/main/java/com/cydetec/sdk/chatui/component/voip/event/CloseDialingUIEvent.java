package com.cydetec.sdk.chatui.component.voip.event;

/**
 * Closes the call screen, showing a message (a string resource or a text) when there is one.
 */
public class CloseDialingUIEvent implements IEvent {
    public int resId;
    public String message;

    public CloseDialingUIEvent() {
    }

    public CloseDialingUIEvent(int resId) {
        this.resId = resId;
    }

    public CloseDialingUIEvent(String message) {
        this.message = message;
    }
}
