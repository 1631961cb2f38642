/*
 * Immutable record of a log request: its id, type, time window and expiry, all set once by the
 * constructor. Every time is in milliseconds.
 */
package com.cydetec.ljlog.bean;

/**
 * A request for the logs of a time window (ms), valid until expireTime (ms).
 */
public class SalvageInfo {
    private final String recordId;
    private final int infoType;
    private final long startTime;
    private final long endTime;
    private final long expireTime;

    /**
     * No checks are made, so a start after its end is stored as given.
     */
    public SalvageInfo(String recordId, int infoType, long startTime, long endTime, long expireTime) {
        this.recordId = recordId;
        this.infoType = infoType;
        this.startTime = startTime;
        this.endTime = endTime;
        this.expireTime = expireTime;
    }

    public String getRecordId() {
        return recordId;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getExpireTime() {
        return expireTime;
    }
}
