package com.cydetec.sdk.chatui.component.voip.event;

/**
 * An event of a call, posted on the chat UI's event bus.
 */
public interface IEvent {
}
