package com.ke.crashly.salvage.bean;

import java.util.List;

/**
 * How a salvage record ended (state 1 uploaded, 2 failed), with the uploaded log files.
 */
public class ReportParamsBean {
    public String recordId;
    public int state;
    public String msg;
    public List<LogInfo> logs;

    public ReportParamsBean(String recordId, int state, String msg) {
        this(recordId, state, msg, null);
    }

    public ReportParamsBean(String recordId, int state, String msg, List<LogInfo> logs) {
        this.recordId = recordId;
        this.state = state;
        this.msg = msg;
        this.logs = logs;
    }

    /** One uploaded file: its URL, the time it covers (ms) and its kind. */
    public static class LogInfo {
        public String url;
        public Long startTime;
        public Long endTime;
        public Integer type;

        public LogInfo(String url, Long startTime, Long endTime, Integer type) {
            this.url = url;
            this.startTime = startTime;
            this.endTime = endTime;
            this.type = type;
        }
    }
}
