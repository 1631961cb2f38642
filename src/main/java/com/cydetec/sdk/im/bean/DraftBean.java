/*
 * Mutable copy of a conversation draft that converts to and from the Draft table row.
 */
package com.cydetec.sdk.im.bean;

import com.cydetec.sdk.im.db.table.Draft;

public class DraftBean {
    private long convId;
    private String content;
    private int msgType;
    private long time;

    public DraftBean() {
    }

    /**
     * Copies all four Draft columns, so buildDraft on the result gives a row with the same convId,
     * content, msgType and time.
     */
    public DraftBean(Draft draft) {
        this.convId = draft.getConvId();
        this.content = draft.getContent();
        this.msgType = draft.getMsgType();
        this.time = draft.getTime();
    }

    /**
     * Builds a new row each call, so later changes to this bean do not reach an already built
     * Draft.
     */
    public Draft buildDraft() {
        return new Draft(convId, content, msgType, time);
    }

    public long getConvId() {
        return convId;
    }

    public void setConvId(long convId) {
        this.convId = convId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
