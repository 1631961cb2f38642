/*
 * Room entity keeping at most one draft per conversation, since convId is the primary key: the
 * unsent text, a message type and a time, filled through the @Ignore constructor or through the
 * setters Room uses.
 */
package com.cydetec.sdk.im.db.table;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

/**
 * The unsent input of one conversation.
 */
@Entity(tableName = "Draft")
public class Draft {
    @PrimaryKey
    private long convId;
    private String content;
    private int msgType;
    /**
     * Stored exactly as given; nothing here fills in a current time, so an unset draft time reads
     * 0.
     */
    private long time;

    public Draft() {
    }

    @Ignore
    public Draft(long convId, String content, int msgType, long time) {
        this.convId = convId;
        this.content = content;
        this.msgType = msgType;
        this.time = time;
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
