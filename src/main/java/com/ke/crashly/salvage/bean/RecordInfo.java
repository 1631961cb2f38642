package com.ke.crashly.salvage.bean;

import java.util.List;

/**
 * The gateway's answer to a salvage poll: the records this device should upload logs for.
 */
public class RecordInfo {
    private int code;
    private String msg;
    private List<SalvageInfo> data;

    public List<SalvageInfo> getData() {
        return data;
    }
}
