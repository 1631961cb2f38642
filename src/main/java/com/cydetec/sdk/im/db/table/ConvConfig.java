/*
 * Room entity holding one row per conversation id, since convId is the primary key, with the
 * config kept as an unparsed string plus the time it was stored; Room uses the empty constructor
 * and the setters.
 */
package com.cydetec.sdk.im.db.table;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

/**
 * The last conversation config fetched from the server (conv/config/get), kept as JSON.
 */
@Entity(tableName = "ConvConfig")
public class ConvConfig {
    @PrimaryKey
    private long convId;
    private String config;
    /**
     * Stays 0 on a row built with the empty constructor until setUpdateTime is called.
     */
    private long updateTime;

    public ConvConfig() {
    }

    @Ignore
    public ConvConfig(long convId, String config, long updateTime) {
        this.convId = convId;
        this.config = config;
        this.updateTime = updateTime;
    }

    public long getConvId() {
        return convId;
    }

    public void setConvId(long convId) {
        this.convId = convId;
    }

    public String getConfig() {
        return config;
    }

    public void setConfig(String config) {
        this.config = config;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
