package com.cydetec.sdk.im.event;

/**
 * Unread counts may have changed.
 */
public class MsgUnreadEvent {
}
