package com.cydetec.sdk.im.itf;

/**
 * Told of the unread count of the conversation getConvId().
 */
public interface ConvMsgUnreadListener {
    long getConvId();

    void onConvMsgUnreadCountChanged(int unreadCount);
}
