package com.cydetec.sdk.chatui.conv.chat.event;

import com.cydetec.sdk.im.db.table.Msg;

/**
 * Tells the open chat that a message was withdrawn.
 */
public class WithdrawMsgEvent {

    public final Msg msg;

    public WithdrawMsgEvent(Msg msg) {
        this.msg = msg;
    }
}
