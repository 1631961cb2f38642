package com.cydetec.sdk.chatui.conv.chat.event;

/**
 * Closes the search screens.
 */
public class CancelSearchEvent {
}
