package com.cydetec.sdk.im.itf;

import com.cydetec.sdk.im.db.table.Msg;

import java.util.List;

/**
 * Lets the host decide whether a received message is hidden (returns the hidden flag).
 */
public interface MsgCustomProcessor {
    int customMsgDisplay(Msg msg);

    /** Status messages to show for a received message, or null for none. */
    List<Msg> processStatusMsg(Msg msg);
}
