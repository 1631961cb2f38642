package com.cydetec.sdk.chatui.conv.chat.event;

import com.cydetec.sdk.im.db.table.Msg;

/**
 * The user confirmed the messages the chat was opened with (a null message: all of them).
 */
public class SendSecondConfirmMsgEvent {
    public final Msg mMsg;

    public SendSecondConfirmMsgEvent(Msg msg) {
        this.mMsg = msg;
    }
}
