package com.cydetec.sdk.chatui.conv.chat.event;

import com.cydetec.sdk.chatui.conv.bean.StickMessageInfo;

/**
 * The pinned message of a group was closed from the top bar.
 */
public class StickMessageCloseEvent {
    public final StickMessageInfo item;

    public StickMessageCloseEvent(StickMessageInfo item) {
        this.item = item;
    }
}
