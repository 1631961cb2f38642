package com.cydetec.sdk.im.exception;

import com.cydetec.sdk.im.db.table.Msg;

/**
 * A send failure that carries the message in its failed state.
 */
public class MsgException extends IMException {
    private final Msg mMsg;

    public MsgException(Msg msg, Throwable cause) {
        super(cause);
        mMsg = msg;
    }

    public Msg getMsg() {
        return mMsg;
    }
}
