package com.cydetec.sdk.chatui.component.option;

import android.content.Intent;

/**
 * One problem of the app's notification setup: which channel, what to change and where.
 */
public class NotificationCheckInfo {
    public String channelId;
    public CharSequence channelName;
    public String checkResult;
    public Intent settingIntent;
}
