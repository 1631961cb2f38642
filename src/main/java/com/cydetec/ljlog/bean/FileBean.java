package com.cydetec.ljlog.bean;

/**
 * A log file and the time it covers (ms).
 */
public class FileBean {
    public String mNativePath;
    public long mStartTime;
    public long mEndTime;

    public FileBean(String nativePath, long startTime, long endTime) {
        mNativePath = nativePath;
        mStartTime = startTime;
        mEndTime = endTime;
    }
}
