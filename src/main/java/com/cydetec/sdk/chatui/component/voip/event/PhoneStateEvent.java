package com.cydetec.sdk.chatui.component.voip.event;

/**
 * The system phone rang ("ring") or was picked up ("offhook").
 */
public class PhoneStateEvent implements IEvent {
    public final String state;

    public PhoneStateEvent(String state) {
        this.state = state;
    }
}
