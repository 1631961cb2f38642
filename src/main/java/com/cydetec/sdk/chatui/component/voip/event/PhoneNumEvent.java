package com.cydetec.sdk.chatui.component.voip.event;

/**
 * The server named a number the caller can switch to.
 */
public class PhoneNumEvent implements IEvent {
    public final String phoneNum;

    public PhoneNumEvent(String phoneNum) {
        this.phoneNum = phoneNum;
    }
}
