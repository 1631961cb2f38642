package com.cydetec.sdk.chatui.conv.convlist;

/**
 * Moves the conversation list to the next row with unread messages.
 */
public interface FastPositionUnreadConvInterface {

    /** True when the position moved. */
    boolean notifyPositionEvent();
}
