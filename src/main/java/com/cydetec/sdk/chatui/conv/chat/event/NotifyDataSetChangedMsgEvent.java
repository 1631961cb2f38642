package com.cydetec.sdk.chatui.conv.chat.event;

import com.cydetec.sdk.im.db.table.Msg;

/**
 * Tells the open chat to redraw a message.
 */
public class NotifyDataSetChangedMsgEvent {

    public final Msg msg;

    public NotifyDataSetChangedMsgEvent(Msg msg) {
        this.msg = msg;
    }
}
