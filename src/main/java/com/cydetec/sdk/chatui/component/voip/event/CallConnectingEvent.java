package com.cydetec.sdk.chatui.component.voip.event;

/**
 * The call was accepted and is being connected.
 */
public class CallConnectingEvent implements IEvent {
}
