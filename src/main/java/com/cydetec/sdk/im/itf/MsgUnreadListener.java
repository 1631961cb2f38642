package com.cydetec.sdk.im.itf;

/**
 * Told of the total unread count.
 */
public interface MsgUnreadListener {
    void onMsgUnreadCountChanged(int unreadCount);
}
