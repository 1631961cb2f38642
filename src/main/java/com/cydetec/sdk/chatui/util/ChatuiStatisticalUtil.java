/*
 * Builds string maps describing how a push or IM message was shown, ignored or played, and uploads
 * them as one analytics event id. Each public method tags the event with level_name and node_name
 * and adds payload only when non-empty. Most then add overlay permission, notification permission
 * details, shared device state from addCommonData, and a timestamp. onUploadDigData sends the map
 * through the chat statistics dependency unless the stored user config switches reporting off.
 * Caller-supplied fields written after addCommonData replace its values for the same keys.
 */
package com.cydetec.sdk.chatui.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.cydetec.common.utils.json.JsonTools;
import com.cydetec.sdk.chatui.component.option.StrongReminderUtil;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.init.ContextHolder;
import com.cydetec.sdk.im.net.response.UserConfigInfo;
import com.cydetec.sdk.im.util.StatisticalUtil;
import com.cydetec.sdk.im.util.UserConfigSP;

import java.util.HashMap;
import java.util.Map;

public class ChatuiStatisticalUtil {

    /**
     * 上报被策略忽略的事件
     *
     * @param resultCode       弹框展示的拇指路径代码
     * @param i18nPayloadValue 事件的payload
     * @param isStrongRemind   是否是强提醒
     */
    public static void onPushIgnoreEvent(Context context, String resultCode, String i18nPayloadValue, String isStrongRemind, String channelId) {
        // result_code is put even if null, since a HashMap accepts null values.
        HashMap<String, String> data = new HashMap<>();
        data.put("level_name", "push_show");
        data.put("node_name", "push_ignore");
        data.put("result_code", resultCode);
        // Payload is left out when null or empty instead of being sent blank.
        if (!TextUtils.isEmpty(i18nPayloadValue)) {
            data.put("payload", i18nPayloadValue);
        }
        // Below API 23 this reports true without checking. The short-circuit also keeps
        // Settings.canDrawOverlays, which was added in API 23, from being called on older systems.
        data.put("permission_can_draw_overlays", String.valueOf(Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context)));
        addNotificationPermissionData(context, data, channelId);
        if (!TextUtils.isEmpty(isStrongRemind)) {
            data.put("is_strong_remind", isStrongRemind);
        }
        // Runs after the event-specific fields, so its keys overwrite any earlier value with the
        // same name.
        addCommonData(data);
        StatisticalUtil.addTimestampParam(data);
        onUploadDigData("53535", data);
    }

    /**
     * is_screen_on and is_foreground are true only when the matching StatisticalUtil field equals
     * 0. is_rtc_calling is true only when both dependency calls return true. volume is the current
     * value, which some callers overwrite afterwards.
     */
    private static void addCommonData(HashMap<String, String> data) {
        data.put("is_screen_on", String.valueOf(StatisticalUtil.isScreenOn == 0));
        data.put("is_foreground", String.valueOf(StatisticalUtil.isForeground == 0));
        data.put("vr_screen_prompt", String.valueOf(ChatUiSdk.gIsVrScreenPrompt));
        data.put("vr_live", String.valueOf(ChatUiSdk.sIsLive));
        data.put("is_rtc_calling", String.valueOf(ChatUiSdk.getChatRtcDependency().isVideoCallingState() && ChatUiSdk.getChatRtcDependency().isIdleState()));
        data.put("volume", StrongReminderUtil.getVolumeInfo());
    }

    /**
     * Only runs on API 26 and above, where notification channels exist; on older systems the event
     * has no permission_notification key at all.
     */
    private static void addNotificationPermissionData(Context context, HashMap<String, String> data, String channelId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            HashMap<String, String> permissions = new HashMap<>();
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            boolean isNotificationEnable = notificationManager.areNotificationsEnabled();
            // When notifications are disabled the map stays empty, so an empty map is serialized.
            if (isNotificationEnable) {
                permissions.put("areNotificationsEnabled", String.valueOf(isNotificationEnable));
                permissions.put("importance", String.valueOf(notificationManager.getImportance()));
                // Channel details are added only for a non-empty id that resolves to a channel.
                // Otherwise just the enabled flag and the overall importance are reported.
                if (isNotificationEnable && !TextUtils.isEmpty(channelId)) {
                    NotificationChannel channel = notificationManager.getNotificationChannel(channelId);
                    if (channel != null) {
                        permissions.put("channelImportance", String.valueOf(channel.getImportance()));
                        permissions.put("canBypassDnd", String.valueOf(channel.canBypassDnd()));
                        permissions.put("lockscreenVisibility", String.valueOf(channel.getLockscreenVisibility()));
                        permissions.put("shouldShowLights", String.valueOf(channel.shouldShowLights()));
                        permissions.put("shouldVibrate", String.valueOf(channel.shouldVibrate()));
                        // A channel with no sound reports an empty string rather than null.
                        permissions.put("channelSound", channel.getSound() != null ? channel.getSound().toString() : "");
                    }
                }
            }
            // The nested map is serialized to one JSON string, because the event map only holds
            // string values.
            data.put("permission_notification", JsonTools.toPrettyJsonString(permissions));
        }
    }

    /**
     * 上报进入自定义View展示的事件
     *
     * @param payload 事件的payload
     * @param volume  事件获取时的音量
     */
    public static void onPushPopupShowEvent(Context context, String payload, String volume, String channelId) {
        // Popup path: overlay permission is reported as "true" and the event as a strong reminder,
        // without any check.
        HashMap<String, String> data = new HashMap<>();
        data.put("level_name", "push_show");
        data.put("node_name", "push_popup");
        if (!TextUtils.isEmpty(payload)) {
            data.put("payload", payload);
        }
        data.put("permission_can_draw_overlays", "true");
        addNotificationPermissionData(context, data, channelId);
        data.put("is_strong_remind", "true");
        addCommonData(data);
        // Replaces the volume written by addCommonData with the value the caller captured when the
        // event happened.
        data.put("volume", volume);
        StatisticalUtil.addTimestampParam(data);
        onUploadDigData("53535", data);
    }

    /**
     * 上报进入自定义Activity展示的事件
     *
     * @param resultCode 展示的拇指路径代码
     * @param volume     事件获取时的音量
     */
    public static void onPushActivityShowEvent(Context context, String resultCode, String payload, String volume, String channelId) {
        // Activity path: the same shape as the popup event plus result_code, with overlay
        // permission reported as "false".
        HashMap<String, String> data = new HashMap<>();
        data.put("level_name", "push_show");
        data.put("node_name", "push_activity");
        data.put("result_code", resultCode);
        if (!TextUtils.isEmpty(payload)) {
            data.put("payload", payload);
        }
        data.put("permission_can_draw_overlays", "false");
        addNotificationPermissionData(context, data, channelId);
        data.put("is_strong_remind", "true");
        addCommonData(data);
        // Put after addCommonData so the caller's captured volume wins.
        data.put("volume", volume);
        StatisticalUtil.addTimestampParam(data);
        onUploadDigData("53535", data);
    }

    /**
     * 上报进入自定义View的事件
     *
     * @param resultCode 展示的拇指路径代码
     * @param payload    事件的payload
     * @param isLockState    展示的时候是否是锁屏状态
     * @param inForeground   展示的时候App是否已经在前台
     * @param canDrawOverlays 展示的时候是否允许显示在前台
     */
    public static void onPushCustomViewShowEvent(Context context, String resultCode, String payload,
                                          boolean isLockState, boolean inForeground,
                                          boolean canDrawOverlays, String channelId) {
        // Does not call addCommonData. It writes the same state keys itself, partly from the
        // caller's arguments, and reports strong remind as "false".
        HashMap<String, String> data = new HashMap<>();
        data.put("level_name", "push_show");
        data.put("node_name", "push_custom");
        data.put("result_code", resultCode);
        if (!TextUtils.isEmpty(payload)) {
            data.put("payload", payload);
        }
        data.put("volume", StrongReminderUtil.getVolumeInfo());
        data.put("permission_can_draw_overlays", String.valueOf(canDrawOverlays));
        addNotificationPermissionData(context, data, channelId);
        // is_screen_on is filled from isLockState and is_foreground from inForeground, not from
        // StatisticalUtil.
        data.put("is_screen_on", String.valueOf(isLockState));
        data.put("is_foreground", String.valueOf(inForeground));
        data.put("vr_screen_prompt", String.valueOf(ChatUiSdk.gIsVrScreenPrompt));
        data.put("vr_live", String.valueOf(ChatUiSdk.sIsLive));
        // Same rule as addCommonData: true only when both the video-calling and idle checks return
        // true.
        data.put("is_rtc_calling", String.valueOf(ChatUiSdk.getChatRtcDependency().isVideoCallingState() && ChatUiSdk.getChatRtcDependency().isIdleState()));
        data.put("is_strong_remind", "false");
        StatisticalUtil.addTimestampParam(data);
        onUploadDigData("53535", data);
    }

    /**
     * 上报通知栏的事件
     *
     * @param resultCode 弹框展示的拇指路径代码
     * @param payload    事件的payload
     * @param isLockState    展示的时候是否是锁屏状态
     * @param inForeground   展示的时候App是否已经在前台
     * @param canDrawOverlays 展示的时候是否允许显示在前台
     * @param isStrongRemind 是否触发了强提醒
     */
    public static void onPushNotificationBar(Context context, String resultCode, String payload,
                                      boolean isLockState,
                                      boolean inForeground,
                                      boolean canDrawOverlays,
                                      String isStrongRemind,
                                      boolean isVrScreenPrompt,
                                      boolean isVrLive,
                                      boolean isRtcCalling,
                                      String channelId) {
        // Every device-state field comes from the caller's arguments. Only volume is read at
        // upload time.
        HashMap<String, String> data = new HashMap<>();
        data.put("level_name", "push_show");
        data.put("node_name", "push_notification_bar");
        data.put("result_code", resultCode);
        if (!TextUtils.isEmpty(payload)) {
            data.put("payload", payload);
        }
        data.put("is_screen_on", String.valueOf(isLockState));
        data.put("is_foreground", String.valueOf(inForeground));
        data.put("vr_screen_prompt", String.valueOf(isVrScreenPrompt));
        data.put("vr_live", String.valueOf(isVrLive));
        data.put("is_rtc_calling", String.valueOf(isRtcCalling));
        if (!TextUtils.isEmpty(isStrongRemind)) {
            // is_strong_remind is omitted when the caller passes null or empty.
            data.put("is_strong_remind", isStrongRemind);
        }
        data.put("permission_can_draw_overlays", String.valueOf(canDrawOverlays));
        data.put("volume", StrongReminderUtil.getVolumeInfo());
        addNotificationPermissionData(context, data, channelId);
        StatisticalUtil.addTimestampParam(data);
        onUploadDigData("53535", data);
    }

    /**
     * 上报IM按照悬浮窗弹框被策略忽略的事件
     *
     * @param resultCode       拇指路径代码
     * @param i18nPayloadValue 事件的i18nPayload
     * @param isStrongRemind   是否是强提醒
     */
    public static void onIMIgnoreEvent(String resultCode, String i18nPayloadValue, String isStrongRemind) {
        // IM events take no context argument. They use the application context and add no
        // notification permission data.
        HashMap<String, String> data = new HashMap<>();
        data.put("level_name", "im_show");
        data.put("node_name", "ignore");
        data.put("result_code", resultCode);
        if (!TextUtils.isEmpty(i18nPayloadValue)) {
            data.put("payload", i18nPayloadValue);
        }
        // Same API 23 rule as the push ignore event, using the application context.
        data.put("permission_can_draw_overlays", String.valueOf(Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(ContextHolder.appContext())));
        if (!TextUtils.isEmpty(isStrongRemind)) {
            data.put("is_strong_remind", isStrongRemind);
        }
        addCommonData(data);
        StatisticalUtil.addTimestampParam(data);
        onUploadDigData("53535", data);
    }

    /**
     * 上报IM按照悬浮窗弹框的事件
     *
     * @param i18nPayloadValue 事件的i18nPayload
     * @param volume           媒体音量
     */
    public static void onIMPopupShowEvent(String i18nPayloadValue, String volume) {
        // IM popup: like the push popup, overlay permission and strong remind are reported as
        // "true" without a check.
        HashMap<String, String> data = new HashMap<>();
        data.put("level_name", "im_show");
        data.put("node_name", "im_popup");
        if (!TextUtils.isEmpty(i18nPayloadValue)) {
            data.put("payload", i18nPayloadValue);
        }
        data.put("permission_can_draw_overlays", "true");
        data.put("is_strong_remind", "true");
        addCommonData(data);
        // Overwrites the addCommonData volume with the caller's captured volume.
        data.put("volume", volume);
        StatisticalUtil.addTimestampParam(data);
        onUploadDigData("53535", data);
    }

    /**
     * 上报IM按照展示Activity策略的事件
     *
     * @param resultCode       拇指路径代码
     * @param i18nPayloadValue 事件的i18nPayload
     * @param volume           媒体音量
     */
    public static void onIMActivityShowEvent(String resultCode, String i18nPayloadValue, String volume) {
        HashMap<String, String> data = new HashMap<>();
        data.put("level_name", "im_show");
        data.put("node_name", "im_activity");
        data.put("result_code", resultCode);
        if (!TextUtils.isEmpty(i18nPayloadValue)) {
            data.put("payload", i18nPayloadValue);
        }
        // IM activity path reports overlay permission as "false" and strong remind as "true".
        data.put("permission_can_draw_overlays", "false");
        data.put("is_strong_remind", "true");
        addCommonData(data);
        // Put after addCommonData so the caller's volume replaces the current one.
        data.put("volume", volume);
        StatisticalUtil.addTimestampParam(data);
        onUploadDigData("53535", data);
    }

    /**
     * 上报IM按照TTS策略播放声音事件
     *
     * @param resultCode       拇指路径代码
     * @param i18nPayloadValue 事件的i18nPayload
     */
    public static void onIMTTSPlayEvent(String resultCode, String i18nPayloadValue) {
        // The three IM sound-play events share this shape and differ only in node_name. Overlay
        // permission is checked live, and strong remind is always "false".
        HashMap<String, String> data = new HashMap<>();
        data.put("level_name", "im_show");
        data.put("node_name", "play_tts");
        data.put("result_code", resultCode);
        if (!TextUtils.isEmpty(i18nPayloadValue)) {
            data.put("payload", i18nPayloadValue);
        }
        data.put("permission_can_draw_overlays", String.valueOf(Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(ContextHolder.appContext())));
        data.put("is_strong_remind", "false");
        addCommonData(data);
        StatisticalUtil.addTimestampParam(data);
        onUploadDigData("53535", data);
    }

    /**
     * 上报IM按照SoundPool播放声音事件
     *
     * @param resultCode       拇指路径代码
     * @param i18nPayloadValue 事件的i18nPayload
     */
    public static void onIMSoundPoolPlayEvent(String resultCode, String i18nPayloadValue) {
        // SoundPool variant of the play event; only node_name differs from the TTS and app-play
        // events.
        HashMap<String, String> data = new HashMap<>();
        data.put("level_name", "im_show");
        data.put("node_name", "soudpool_play");
        data.put("result_code", resultCode);
        if (!TextUtils.isEmpty(i18nPayloadValue)) {
            data.put("payload", i18nPayloadValue);
        }
        data.put("permission_can_draw_overlays", String.valueOf(Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(ContextHolder.appContext())));
        data.put("is_strong_remind", "false");
        addCommonData(data);
        StatisticalUtil.addTimestampParam(data);
        onUploadDigData("53535", data);
    }

    /**
     * 上报IM按照App自行播放声音事件
     *
     * @param resultCode       拇指路径代码
     * @param i18nPayloadValue 事件的i18nPayload
     */
    public static void onIMAppPlayEvent(String resultCode, String i18nPayloadValue) {
        // App-played sound variant; only node_name differs from the TTS and SoundPool events.
        HashMap<String, String> data = new HashMap<>();
        data.put("level_name", "im_show");
        data.put("node_name", "app_play");
        data.put("result_code", resultCode);
        if (!TextUtils.isEmpty(i18nPayloadValue)) {
            data.put("payload", i18nPayloadValue);
        }
        data.put("permission_can_draw_overlays", String.valueOf(Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(ContextHolder.appContext())));
        data.put("is_strong_remind", "false");
        addCommonData(data);
        StatisticalUtil.addTimestampParam(data);
        onUploadDigData("53535", data);
    }

    /**
     * Reads the user config on every call. The event is dropped only when a config exists and its
     * wholelink_dig_close flag is true, so a missing config still uploads.
     */
    private static void onUploadDigData(String eventId, Map<String, String> data) {
        UserConfigInfo msgConfig = UserConfigSP.getInstance(ContextHolder.appContext()).getMsgConfig();
        boolean digClose = msgConfig != null && msgConfig.wholelink_dig_close;
        if (!digClose) {
            ChatUiSdk.getChatStatisticalAnalysisDependency().onUniversalEvent(eventId, data);
        }
    }
}
