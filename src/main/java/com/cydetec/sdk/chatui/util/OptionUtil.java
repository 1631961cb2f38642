package com.cydetec.sdk.chatui.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import com.cydetec.sdk.chatui.component.option.NotificationSettingManagerActivity;

/**
 * Opens the notification settings: the system page of a channel, or the chat UI's self-check
 * guide.
 */
public final class OptionUtil {

    private OptionUtil() {
    }

    /** The system settings of the app's notification channel, or of the app below Android 8. */
    public static void goToNotification(Context context, String channelId) {
        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(channelId == null ? Settings.ACTION_APP_NOTIFICATION_SETTINGS
                    : Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
            if (channelId != null) {
                intent.putExtra(Settings.EXTRA_CHANNEL_ID, channelId);
            }
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(android.net.Uri.fromParts("package", context.getPackageName(), null));
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * The notification self-check page. It needs an activity; from another context (or with
     * systemOnly) the app's system notification settings open instead.
     */
    public static void openGuidance(Context context, boolean systemOnly) {
        if (!systemOnly && context instanceof Activity) {
            NotificationSettingManagerActivity.startActivity((Activity) context);
        } else {
            goToNotification(context, null);
        }
    }
}
