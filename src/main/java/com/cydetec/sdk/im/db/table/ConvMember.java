/*
 * Room entity linking one conversation id to one user id under a string key that the @Ignore
 * constructor derives from both through MsgUtils.buildConvMemberUniqueId, so each pair maps to a
 * single row.
 */
package com.cydetec.sdk.im.db.table;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.cydetec.sdk.im.util.MsgUtils;

/**
 * One member of one conversation; id is "convId_ucid".
 */
@Entity(tableName = "ConvMember")
public class ConvMember {
    @PrimaryKey
    @NonNull
    private String id;
    private long convId;
    private String ucId;

    public ConvMember() {
    }

    @Ignore
    public ConvMember(long convId, String ucId) {
        this.id = MsgUtils.buildConvMemberUniqueId(convId, ucId);
        this.convId = convId;
        this.ucId = ucId;
    }

    public String getId() {
        return id;
    }

    /**
     * setConvId and setUcId do not rebuild this key, so changing either leaves id describing the
     * old pair.
     */
    public void setId(String id) {
        this.id = id;
    }

    public long getConvId() {
        return convId;
    }

    public void setConvId(long convId) {
        this.convId = convId;
    }

    public String getUcId() {
        return ucId;
    }

    public void setUcId(String ucId) {
        this.ucId = ucId;
    }
}
