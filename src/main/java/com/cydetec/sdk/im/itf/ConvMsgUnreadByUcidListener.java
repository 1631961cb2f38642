package com.cydetec.sdk.im.itf;

/**
 * Told of the unread count of the single conversation with the user getUcid().
 */
public interface ConvMsgUnreadByUcidListener {
    String getUcid();

    void onConvMsgUnreadCountChanged(int unreadCount);
}
