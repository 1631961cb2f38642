package com.cydetec.sdk.im.itf;

import com.cydetec.sdk.im.db.table.Msg;

/**
 * Told of new and changed messages of one conversation, or of all when getConvId() is -1.
 */
public interface MsgListener {
    long getConvId();

    void onMsgUpdated(Msg msg);
}
