package com.cydetec.sdk.chatui.conv.chat.main.context;

import com.cydetec.sdk.im.db.table.Msg;

/**
 * What the rows of one chat learn while they are drawn: the newest delivered and read messages
 * of mine, and which auto-reply row carries the settings link.
 */
public class ChatState {
    private Msg mLatestDeliveredMessage;
    private Msg mLatestReadMessage;
    private boolean mFirstTimeShowAutoReplyHint = true;
    private Long mShowAutoReplyHintMsgId;

    public Msg getLatestDeliveredMessage() {
        return mLatestDeliveredMessage;
    }

    public void setLatestDeliveredMessage(Msg msg) {
        mLatestDeliveredMessage = msg;
    }

    public Msg getLatestReadMessage() {
        return mLatestReadMessage;
    }

    public void setLatestReadMessage(Msg msg) {
        mLatestReadMessage = msg;
    }

    public boolean isFirstTimeShowAutoReplyHint() {
        return mFirstTimeShowAutoReplyHint;
    }

    public void setFirstTimeShowAutoReplyHint(boolean firstTime) {
        mFirstTimeShowAutoReplyHint = firstTime;
    }

    public Long getShowAutoReplyHintMsgId() {
        return mShowAutoReplyHintMsgId;
    }

    public void setShowAutoReplyHintMsgId(Long msgId) {
        mShowAutoReplyHintMsgId = msgId;
    }
}
