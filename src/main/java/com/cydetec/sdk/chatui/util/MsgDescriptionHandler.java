package com.cydetec.sdk.chatui.util;

import com.cydetec.sdk.im.db.table.Msg;

/**
 * A one-line description of a host message type, shown where the message is quoted or listed.
 */
public interface MsgDescriptionHandler {

    String getMsgDescription(Msg msg);
}
