package com.cydetec.sdk.chatui.component.option.bean;

import com.cydetec.sdk.chatui.component.option.NotificationCheckInfo;

import java.util.List;

/**
 * The device's own settings at check time: notification problems (empty: none) and sound.
 */
public class SystemSettingsBean {
    public List<NotificationCheckInfo> mResultForSystemCheck;
    public SoundStatusBean mSoundStatusBean;

    public SystemSettingsBean(List<NotificationCheckInfo> resultForSystemCheck, SoundStatusBean soundStatusBean) {
        mResultForSystemCheck = resultForSystemCheck;
        mSoundStatusBean = soundStatusBean;
    }
}
