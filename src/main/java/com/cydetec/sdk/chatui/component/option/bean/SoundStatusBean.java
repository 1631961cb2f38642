/*
 * Holds the alarm volume (current out of max) and the ringer mode, captured once by the
 * constructor at check time.
 */
package com.cydetec.sdk.chatui.component.option.bean;

/**
 * Notification volume and ringer mode at check time.
 */
public class SoundStatusBean {
    public int mMaxAlarmVolume;
    public int mCurrentAlarmVolume;
    public int mRingerMode;

    public SoundStatusBean(int maxAlarmVolume, int currentAlarmVolume, int ringerMode) {
        mMaxAlarmVolume = maxAlarmVolume;
        mCurrentAlarmVolume = currentAlarmVolume;
        mRingerMode = ringerMode;
    }
}
