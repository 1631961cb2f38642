package com.cydetec.sdk.chatui.component.voip.event;

/**
 * Both sides are in the call room: the call is talking.
 */
public class CallEstablishEvent implements IEvent {
}
