package com.cydetec.sdk.im.itf;

import com.cydetec.sdk.im.db.table.Msg;

/**
 * Lets the host treat further message types as notices and handle them.
 */
public interface NoticeMsgProcessingProxy {
    boolean isNoticeMsg(Msg msg);

    void handleNoticeMsg(Msg msg);
}
