/*
 * Event carrying one Msg to the onTransferToPlatformNotice handler.
 */
package com.cydetec.sdk.im.event;

import com.cydetec.sdk.im.db.table.Msg;

public class TransferToPlatformNoticeEvent {
    public Msg msg;

    public TransferToPlatformNoticeEvent(Msg msg) {
        this.msg = msg;
    }
}
