package com.cydetec.sdk.chatui.conv.chat.event;

/**
 * Asks the open chat to hide the keyboard and panels.
 */
public class HideKeyboradEvent {
}
