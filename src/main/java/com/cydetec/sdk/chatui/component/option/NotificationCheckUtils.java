/*
 * Inspects the app's notification settings and returns one entry per problem found, each carrying
 * a channel name, a suggestion text and an Intent that opens the matching system settings page. On
 * Android O (API 26) and above, if notifications are off for the whole app, one app-level entry is
 * returned. Otherwise each existing channel whose id is in the fixed CHECK_CHANNELS set is tested
 * for being blocked, for lacking high importance, and for using no sound or the default sound.
 * Channels that pass every check produce no entry.
 */
package com.cydetec.sdk.chatui.component.option;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.cydetec.common.log.Logg;
import com.cydetec.sdk.chatui.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NotificationCheckUtils {

    private static final String TAG = "NotificationCheckUtils";

    /**
     * Channel ids to inspect; channels with other ids, or ids in this list that were never
     * created, are never reported.
     */
    private static final String[] CHECK_CHANNELS = {
            "100",
            "101",
            "103",
            "104",
            "106",
            "107",
            "110",
            "111",
            "112",
            "113",
    };

    /**
     * 检查通知设置
     */
    public static List<NotificationCheckInfo> checkNotificationSetting(Context context) {
        List<String> listCheckChannel = Arrays.asList(CHECK_CHANNELS);
        List<NotificationCheckInfo> result = new ArrayList<>();
        // Below API 26 channels do not exist, so the method returns an empty list, which looks the
        // same as "no problems found".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            boolean areNotificationsEnabled = manager.areNotificationsEnabled();
            Logg.d(TAG, "areNotificationsEnabled:" + areNotificationsEnabled);
            // When app notifications are disabled, the per-channel checks are skipped and only
            // this single entry is returned, pointing to the app details settings screen.
            if (!areNotificationsEnabled) {
                NotificationCheckInfo info = new NotificationCheckInfo();
                info.channelName = context.getString(R.string.chatui_conversation_list_tab_account);
                info.checkResult = context.getString(R.string.chatui_chat_notification_permission_suggest);
                Intent settingsIntent = new Intent();
                settingsIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                settingsIntent.setData(Uri.parse("package:" + context.getApplicationContext().getPackageName()));
                // NEW_TASK is added because the context may not be an Activity, and startActivity
                // from a non-Activity context needs it.
                settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                info.settingIntent = settingsIntent;
                result.add(info);
                return result;
            }
            List<NotificationChannel> listChannels = manager.getNotificationChannels();
            for (NotificationChannel channel : listChannels) {
                String channelId = channel.getId();
                // Membership test against the fixed list; each matching channel yields at most one
                // entry, from the first check it fails.
                if (!listCheckChannel.contains(channelId)) continue;
                Logg.d(TAG, "channelId:" + channelId);
                CharSequence channelName = channel.getName();
                Logg.d(TAG, "channelName:" + channelName);
                NotificationCheckInfo info = new NotificationCheckInfo();
                info.channelId = channelId;
                info.channelName = channelName;
                Intent settingsIntent = new Intent();
                settingsIntent.setAction("android.settings.CHANNEL_NOTIFICATION_SETTINGS");
                settingsIntent.putExtra("android.provider.extra.APP_PACKAGE", context.getApplicationContext().getPackageName());
                settingsIntent.putExtra("android.provider.extra.CHANNEL_ID", channelId);
                settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                info.settingIntent = settingsIntent;
                int importance = channel.getImportance();
                boolean enabled = false;
                // A channel counts as enabled for any importance other than IMPORTANCE_NONE, i.e.
                // not blocked by the user.
                if (importance != NotificationManager.IMPORTANCE_NONE) {
                    enabled = true;
                }
                Logg.d(TAG, "enabled:" + enabled);
                if (!enabled) {
                    info.checkResult = context.getString(R.string.chatui_chat_notification_permission_suggest);
                    result.add(info);
                    continue;
                }
                boolean bannerEnabled = false;
                // Only IMPORTANCE_HIGH counts as banner-capable; for example a channel at
                // IMPORTANCE_DEFAULT passes the enabled check but gets the banner suggestion here.
                if (channel.getImportance() == NotificationManager.IMPORTANCE_HIGH) {
                    bannerEnabled = true;
                }
                Logg.d(TAG, "bannerEnabled:" + bannerEnabled);
                if (!bannerEnabled) {
                    info.checkResult = context.getString(R.string.chatui_chat_notification_banner_suggest);
                    result.add(info);
                    continue;
                }
                Uri uri = channel.getSound();
                Logg.d(TAG, "uri:" + uri);
                // A channel with no sound, or with the system default notification sound, gets the
                // sound suggestion; only channels with a custom sound URI pass.
                if (uri == null || Settings.System.DEFAULT_NOTIFICATION_URI.equals(uri)) {
                    info.checkResult = context.getString(R.string.chatui_chat_notification_sound_suggest);
                    result.add(info);
                    continue;
                }
                Logg.d(TAG, "=================");
            }
        }
        return result;
    }

}
