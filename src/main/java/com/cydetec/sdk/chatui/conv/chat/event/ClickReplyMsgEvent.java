package com.cydetec.sdk.chatui.conv.chat.event;

import com.cydetec.sdk.im.db.table.Msg;

/**
 * The quote of a reply was tapped: scroll to the quoted message.
 */
public class ClickReplyMsgEvent {
    public final Msg mReplyMsg;

    public ClickReplyMsgEvent(Msg replyMsg) {
        this.mReplyMsg = replyMsg;
    }
}
