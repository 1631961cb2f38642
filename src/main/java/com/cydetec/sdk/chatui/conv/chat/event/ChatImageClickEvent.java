package com.cydetec.sdk.chatui.conv.chat.event;

import android.view.View;

import com.cydetec.sdk.im.db.table.Msg;

/**
 * A picture in the chat was tapped.
 */
public class ChatImageClickEvent {
    public final Msg msg;
    public final View view;

    public ChatImageClickEvent(Msg msg, View view) {
        this.msg = msg;
        this.view = view;
    }
}
