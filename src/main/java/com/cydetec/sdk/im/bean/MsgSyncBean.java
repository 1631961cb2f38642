/*
 * A batch of messages with a flag, set at construction, for whether more follow.
 */
package com.cydetec.sdk.im.bean;

import com.cydetec.sdk.im.db.table.Msg;

import java.util.List;

public class MsgSyncBean {
    public List<Msg> msgList;
    public boolean hasMore;

    public MsgSyncBean(List<Msg> msgList, boolean hasMore) {
        this.msgList = msgList;
        this.hasMore = hasMore;
    }
}
