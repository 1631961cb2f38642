package com.cydetec.sdk.chatui.conv.chat.event;

import com.cydetec.sdk.im.db.table.Msg;

/**
 * Asks the open chat to quote a message in the input box.
 */
public class MsgReplyEvent {

    public final Msg mReplyMsg;

    public MsgReplyEvent(Msg replyMsg) {
        this.mReplyMsg = replyMsg;
    }
}
