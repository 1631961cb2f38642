package com.cydetec.sdk.chatui.component.voip.event;

/**
 * The server took the call and gave it an id.
 */
public class ServerResponseEvent implements IEvent {
    public final String callId;

    public ServerResponseEvent(String callId) {
        this.callId = callId;
    }
}
