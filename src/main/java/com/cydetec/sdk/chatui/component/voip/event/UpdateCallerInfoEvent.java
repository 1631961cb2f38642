package com.cydetec.sdk.chatui.component.voip.event;

/**
 * The caller of an incoming call is now known.
 */
public class UpdateCallerInfoEvent implements IEvent {
    public final String avatar;
    public final String name;

    public UpdateCallerInfoEvent(String avatar, String name) {
        this.avatar = avatar;
        this.name = name;
    }
}
