package com.ke.crashly.salvage.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * One salvage record: which logs (infoType, time window in ms) until when (expireTime, ms).
 */
public class SalvageInfo {
    private String recordId;
    private int infoType;
    private long startTime;
    private long endTime;
    private long expireTime;

    public String getRecordId() {
        return recordId;
    }

    public int getInfoType() {
        return infoType;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    /** The log library's form of the records; null entries stay out. */
    public static List<com.cydetec.ljlog.bean.SalvageInfo> trans(List<SalvageInfo> infos) {
        List<com.cydetec.ljlog.bean.SalvageInfo> out = new ArrayList<>();
        for (SalvageInfo info : infos) {
            if (info != null) {
                out.add(new com.cydetec.ljlog.bean.SalvageInfo(info.recordId, info.infoType, info.startTime,
                        info.endTime, info.expireTime));
            }
        }
        return out;
    }
}
