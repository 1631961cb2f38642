package com.cydetec.sdk.chatui.util;

import android.util.SparseArray;

import com.cydetec.sdk.im.db.table.Msg;

/**
 * The description handlers of the host's message types, by message type.
 */
public class MsgDescriptionMananger {

    private static final MsgDescriptionMananger INSTANCE = new MsgDescriptionMananger();
    private final SparseArray<MsgDescriptionHandler> mHandlers = new SparseArray<>();

    public static MsgDescriptionMananger getInstance() {
        return INSTANCE;
    }

    public synchronized void registerMsgDescriptionHandler(int msgType, MsgDescriptionHandler handler) {
        mHandlers.put(msgType, handler);
    }

    /** The registered handler's description, or null when none is registered for the type. */
    public synchronized String getMsgDescription(Msg msg) {
        MsgDescriptionHandler handler = msg == null ? null : mHandlers.get(msg.getMsgType());
        return handler == null ? null : handler.getMsgDescription(msg);
    }
}
