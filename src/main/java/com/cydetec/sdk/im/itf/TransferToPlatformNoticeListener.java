/*
 * Callback handed the Msg of a transfer-to-platform notice.
 */
package com.cydetec.sdk.im.itf;

import com.cydetec.sdk.im.db.table.Msg;

public interface TransferToPlatformNoticeListener {
    void onTransferToPlatformNotice(Msg msg);
}
