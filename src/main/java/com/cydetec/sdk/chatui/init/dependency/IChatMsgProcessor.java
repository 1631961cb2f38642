package com.cydetec.sdk.chatui.init.dependency;

import com.cydetec.sdk.im.db.table.Msg;

import java.util.List;

/**
 * A host processor for message types of its own: how they show and which status messages they
 * produce. Only types for which handleMsg answers true reach it.
 */
public interface IChatMsgProcessor {

    boolean handleMsg(int msgType);

    int customMsgDisplay(Msg msg);

    List<Msg> processStatusMsg(Msg msg);
}
