/*
 * Stores chat UI settings and small caches in one private SharedPreferences file, reached through
 * a single lazily created instance. Each getter and setter pair reads and writes the same key.
 * Some keys are fixed; others have the current user id, a jid, a card id or a sender and message
 * id pair appended, so each entry stays separate. Object values such as ping, TTS, video cache,
 * reminder options and reply messages are stored as JSON strings and parsed again on read. Every
 * write goes through apply(), so the in-memory value changes at once and the disk write happens
 * later.
 */
package com.cydetec.sdk.chatui.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.cydetec.common.utils.json.JsonTools;
import com.cydetec.sdk.chatui.component.option.bean.PingValueBean;
import com.cydetec.sdk.chatui.component.option.bean.TtsConfigBean;
import com.cydetec.sdk.chatui.conv.ConvUiHelper;
import com.cydetec.sdk.chatui.conv.bean.AccountRemindOptionsBean;
import com.cydetec.sdk.chatui.init.ContextHolder;
import com.cydetec.sdk.im.IMManager;
import com.cydetec.sdk.im.bean.VideoLocalCacheBean;
import com.cydetec.sdk.im.db.table.Msg;

/**
 * ChatUi基础的SP存储
 */

public class ChatUiSp {
    private final static String CHATUI_PREFERENCE_FILE_NAME = "chatui_ui_settings";
    /**
     * Keys ending in "." are prefixes that get a suffix appended. For example, the ping config for
     * user id 42 is stored under "ping.config.42".
     */
    private static final String PING_CONFIG = "ping.config.";
    private static final String TTS_CONFIG = "tts.config.";
    private static final String KEY_KEYBOARD_HEIGHT = "key_keyboard_height";
    private static final String KEY_FIRST_TIME_SHOW_AUTO_REPLY_HINT = "ui.firstTimeShowAutoReplyHint";
    private static final String KEY_SHOW_CONV_LIST_TITLE_RIGHT_RED_POINT = "ui.chat.convlist.title.right.red.point";
    private static final String KEY_SHOW_CONV_LIST_GUIDE_TIP = "ui.chat.convlist.guide.tip";
    private static final String CACHE_ACCOUNT_MENU_PREFIX = "ui.accountMenuId.";
    private static final String KEY_CHECK_NOTIFY_PERMISSION_TIME = "ui.checkNotifyPermissionTime.";
    private static final String KEY_VIDEO_POLICY = "ui.video_policy.";
    private static final String KEY_CUSTOM_EMOTICON_POLICY = "ui.customEmoticonPolicy.";
    private static final String KEY_VIDEO_LOCAL_CACHE = "ui.video.localCache.";
    private static final String KEY_IMAGE_LOCAL_CACHE = "ui.image.localCache";
    private static final String KEY_TOP_BAR_NOTIFICATION_SETTING_CLOSE_CONFIG = "ui.chat.convlist.topBar.notificationSetting.close.config.";
    private static final String KEY_TOP_BAR_IGNORE_BATTERY_OPTIMIZATIONS_CLOSE_CONFIG = "ui.chat.convlist.topBar.ignoringBatteryOptimizations.close.config.";
    private static final String KEY_TOP_BAR_MSG_OPTIONS_CLOSE_CONFIG = "ui.chat.convlist.topBar.msgOptions.close.config.";
    private static final String KEY_TOP_BAR_SILENT_VOLUME_CHECK_CLOSE_CONFIG = "ui.chat.convlist.topBar.silentVolumeCheck.close.config.";
    private static final String KEY_CHAT_QUICK_FUNCTION_GUIDE_SWITCH = "ui.chat.quick.function.guide.switch";
    /**
     * 消息列表过滤逻辑配置
     */
    private static final String KEY_CHAT_CONV_LIST_FILTER_CONFIG = "ui.chat.conv.list.filter.config";
    /**
     * 清空消息列表过滤逻辑配置(可当做开关用)
     **/
    private static final String KEY_CLEAR_CHAT_CONV_LIST_FILTER_CONFIG = "ui.chat.conv.clear_list.filter.config";
    /**
     * 红点标识
     */
    private static final String KEY_RED_POINT_SUFFIX = "ui.chat.redpoint.";
    /**
     * 公号消息类型的提醒设置
     */
    private static final String MSG_CONFIG_OA_REMIND = "msg.config.oaRemind.";
    /**
     * 消息回复缓存
     */
    private static final String MSG_REPLY_CONFIG = "msg.config.reply.";

    /**
     * Opened once in the constructor and shared by every method below, so all keys live in the
     * same preference file.
     */
    private SharedPreferences mPreferences;

    /**
     * Calls ContextHolder.appContext(), so that holder must have a context before the first
     * getInstance() call.
     */
    private ChatUiSp() {
        mPreferences = ContextHolder.appContext().getSharedPreferences(CHATUI_PREFERENCE_FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The first call loads InstanceHolder, whose static initializer runs the private constructor
     * once. Every later call returns that same object.
     */
    public static ChatUiSp getInstance() {
        return InstanceHolder.sInstance;
    }

    /**
     * The key uses whichever user is current at call time, so after switching users this reads
     * that user's entry. A missing key passes null to JsonUtil.fromJson.
     */
    public PingValueBean getPingConfig() {
        return JsonUtil.fromJson(mPreferences.getString(PING_CONFIG + ConvUiHelper.getMyUserId(), null), PingValueBean.class);
    }

    /**
     * Replaces the whole stored object for the current user; no fields are merged with the old
     * value.
     */
    public void setPingConfig(PingValueBean pingConfig) {
        mPreferences.edit()
                .putString(PING_CONFIG + ConvUiHelper.getMyUserId(), JsonUtil.toJson(pingConfig))
                .apply();
    }

    /**
     * Returns 0 until saveKeyboardHeight has run. The key is shared by all users.
     */
    public int getKeyboardHeight() {
        return mPreferences.getInt(KEY_KEYBOARD_HEIGHT, 0);
    }

    public void saveKeyboardHeight(int height) {
        mPreferences.edit().putInt(KEY_KEYBOARD_HEIGHT, height).apply();
    }

    public TtsConfigBean getTtsConfig() {
        return JsonUtil.fromJson(mPreferences.getString(TTS_CONFIG + ConvUiHelper.getMyUserId(), null), TtsConfigBean.class);
    }

    public void setTtsConfig(TtsConfigBean ttsConfigBean) {
        mPreferences.edit()
                .putString(TTS_CONFIG + ConvUiHelper.getMyUserId(), JsonUtil.toJson(ttsConfigBean))
                .apply();
    }

    /**
     * Defaults to true, so the hint counts as first-time until the setter stores false.
     */
    public boolean isFirstTimeShowAutoReplyHint() {
        return mPreferences.getBoolean(KEY_FIRST_TIME_SHOW_AUTO_REPLY_HINT, true);
    }

    public void setFirstTimeShowAutoReplyHint(boolean firstTimeShow) {
        mPreferences.edit().putBoolean(KEY_FIRST_TIME_SHOW_AUTO_REPLY_HINT, firstTimeShow).apply();
    }

    /**
     * Defaults to true, so the red point shows until it is explicitly turned off.
     */
    public boolean isShowConvListRedPoint() {
        return mPreferences.getBoolean(KEY_SHOW_CONV_LIST_TITLE_RIGHT_RED_POINT, true);
    }

    public void setShowConvListRedPoint(boolean show) {
        mPreferences.edit().putBoolean(KEY_SHOW_CONV_LIST_TITLE_RIGHT_RED_POINT, show).apply();
    }

    /**
     * The caller passes the raw key with no prefix, so it shares one namespace with every other
     * key in this file. Returns false when the key is unset.
     */
    public boolean hasShowGuideTip(String key) {
        return mPreferences.getBoolean(key, false);
    }

    public void setShowGuideTip(String key, boolean show) {
        mPreferences.edit().putBoolean(key, show).apply();
    }

    public boolean hasShowConvListGuideTip() {
        return mPreferences.getBoolean(KEY_SHOW_CONV_LIST_GUIDE_TIP, false);
    }

    public void setShowConvListGuideTip(boolean show) {
        mPreferences.edit().putBoolean(KEY_SHOW_CONV_LIST_GUIDE_TIP, show).apply();
    }

    /**
     * One cached menu response per jid; a later call for the same jid overwrites it.
     */
    public void cacheAccountMenuResult(String jid, String resultJson) {
        mPreferences.edit().putString(CACHE_ACCOUNT_MENU_PREFIX + jid, resultJson).apply();
    }

    /**
     * Returns an empty string, not null, when nothing is cached for this jid.
     */
    public String getCachedAccountMenuResultJson(String jid) {
        return mPreferences.getString(CACHE_ACCOUNT_MENU_PREFIX + jid, "");
    }

    /**
     * Reads the same key the setter writes, because appending "" in the setter leaves the string
     * unchanged. The trailing dot gets no suffix, so one value is shared by all users.
     */
    public long getCheckNotifyPermissionTime() {
        return mPreferences.getLong(
                KEY_CHECK_NOTIFY_PERMISSION_TIME, 0);
    }

    public void setCheckNotifyPermissionTime(long timeMills) {
        mPreferences.edit()
                .putLong(
                        KEY_CHECK_NOTIFY_PERMISSION_TIME + "", timeMills)
                .apply();
    }

    /**
     * Returns "disable" until a policy has been stored.
     */
    public String getVideoPolicy() {
        return mPreferences.getString(KEY_VIDEO_POLICY, "disable");
    }

    public void setVideoPolicy(String videoPolicy) {
        mPreferences.edit()
                .putString(
                        KEY_VIDEO_POLICY, videoPolicy)
                .apply();
    }

    public String getCustomEmoticonPolicy() {
        return mPreferences.getString(KEY_CUSTOM_EMOTICON_POLICY, "disable");
    }

    public void setCustomEmoticonPolicy(String policy) {
        mPreferences.edit()
                .putString(
                        KEY_CUSTOM_EMOTICON_POLICY, policy)
                .apply();
    }

    /**
     * The key has no dot after the prefix. Sender 7 and message 99 give "ui.image.localCache7.99",
     * while the video key for the same pair is "ui.video.localCache.7.99".
     */
    public void setImageLocalCache(long senderId, long msgId, String url) {
        mPreferences.edit()
                .putString(buildImageLocalCacheKey(senderId, msgId), url)
                .apply();
    }

    /**
     * Returns null when no url has been stored for this sender and message pair.
     */
    public String getImageLocalCache(long senderId, long msgId) {
        return mPreferences.getString(buildImageLocalCacheKey(senderId, msgId), null);
    }

    public void setVideoLocalCache(long senderId, long msgId, VideoLocalCacheBean cacheBean) {
        mPreferences.edit()
                .putString(buildVideoLocalCacheKey(senderId, msgId),
                        JsonUtil.toJson(cacheBean))
                .apply();
    }

    /**
     * Per-jid flag that is false until setHasRedPointRead runs. This class never sets it back to
     * false.
     */
    public boolean isRedPointRead(String objJid) {
        return mPreferences.getBoolean(KEY_RED_POINT_SUFFIX + objJid, false);
    }

    public void setHasRedPointRead(String objJid) {
        mPreferences.edit().putBoolean(KEY_RED_POINT_SUFFIX + objJid, true).apply();
    }

    /**
     * The null check returns null for a missing entry without calling the JSON parser.
     */
    public VideoLocalCacheBean getVideoLocalCache(long senderId, long msgId) {
        String cacheStr = mPreferences.getString(buildVideoLocalCacheKey(senderId, msgId), null);
        if (cacheStr != null) {
            return JsonUtil.fromJson(cacheStr, VideoLocalCacheBean.class);
        }
        return null;
    }

    /**
     * Shared by setVideoLocalCache and getVideoLocalCache so both always build the same key.
     */
    private String buildVideoLocalCacheKey(long senderId, long msgId) {
        return KEY_VIDEO_LOCAL_CACHE + senderId + "." + msgId;
    }

    private String buildImageLocalCacheKey(long senderId, long msgId) {
        return KEY_IMAGE_LOCAL_CACHE + senderId + "." + msgId;
    }

    /**
     * 设置“点击通知栏通知未展示”：通知栏权限关引导页的关闭按钮记录
     */
    public void setNotificationSettingCloseConfig(String jid) {
        // Each close toggles the stored value. If it is 0 (never closed) or -1, the calibrated
        // time from IMManager is stored; if it is a positive time, -1 is stored. A sequence of
        // closes therefore goes 0, T1, -1, T2, -1.
        if (getNotificationSettingCloseConfig(jid) > 0) {
            mPreferences.edit().putLong(KEY_TOP_BAR_NOTIFICATION_SETTING_CLOSE_CONFIG + jid, -1L).apply();
        } else {
            mPreferences.edit().putLong(KEY_TOP_BAR_NOTIFICATION_SETTING_CLOSE_CONFIG + jid,
                    IMManager.getInstance().getLocalCalibrationTime()).apply();
        }
    }

    /**
     * Returns 0 if never closed, a positive calibrated time after an odd-numbered close, or -1
     * after an even-numbered close.
     */
    public long getNotificationSettingCloseConfig(String jid) {
        return mPreferences.getLong(KEY_TOP_BAR_NOTIFICATION_SETTING_CLOSE_CONFIG + jid, 0L);
    }

    /**
     * 设置“点击通知栏被省电策略干扰了通知”：电池优化被禁止的引导页的关闭按钮记录
     */
    public void setIgnoringBatteryOptimizationsCloseConfig(String jid) {
        // Uses the same toggle as the notification-setting close: 0 or -1 becomes the current
        // calibrated time, and a positive time becomes -1.
        if (getIgnoringBatteryOptimizationsCloseConfig(jid) > 0) {
            mPreferences.edit().putLong(KEY_TOP_BAR_IGNORE_BATTERY_OPTIMIZATIONS_CLOSE_CONFIG + jid, -1L).apply();
        } else {
            mPreferences.edit().putLong(KEY_TOP_BAR_IGNORE_BATTERY_OPTIMIZATIONS_CLOSE_CONFIG + jid,
                    IMManager.getInstance().getLocalCalibrationTime()).apply();
        }
    }

    public long getIgnoringBatteryOptimizationsCloseConfig(String jid) {
        return mPreferences.getLong(KEY_TOP_BAR_IGNORE_BATTERY_OPTIMIZATIONS_CLOSE_CONFIG + jid, 0L);
    }

    /**
     * 设置“异常消息检测展开聊天设置后没有正确的配置”：异常消息检测的选项配置提示的关闭按钮记录
     */
    public void setMsgOptionsCloseConfig(String jid) {
        // Uses the same toggle on the message-options key: 0 or -1 becomes the current calibrated
        // time, and a positive value becomes -1.
        if (getMsgOptionsCloseConfig(jid) > 0) {
            mPreferences.edit().putLong(KEY_TOP_BAR_MSG_OPTIONS_CLOSE_CONFIG + jid, -1L).apply();
        } else {
            mPreferences.edit().putLong(KEY_TOP_BAR_MSG_OPTIONS_CLOSE_CONFIG + jid,
                    IMManager.getInstance().getLocalCalibrationTime()).apply();
        }
    }

    public long getMsgOptionsCloseConfig(String jid) {
        return mPreferences.getLong(KEY_TOP_BAR_MSG_OPTIONS_CLOSE_CONFIG + jid, 0L);
    }

    /**
     * 设置“音量过低导致用户听不到铃声”：音量检测的提示的关闭按钮记录
     */
    public void setSilentVolumeCheckCloseConfig(String jid) {
        // Uses the same toggle on the silent-volume key, keeping a separate state per jid.
        if (getSilentVolumeCheckCloseConfig(jid) > 0) {
            mPreferences.edit().putLong(KEY_TOP_BAR_SILENT_VOLUME_CHECK_CLOSE_CONFIG + jid, -1L).apply();
        } else {
            mPreferences.edit().putLong(KEY_TOP_BAR_SILENT_VOLUME_CHECK_CLOSE_CONFIG + jid,
                    IMManager.getInstance().getLocalCalibrationTime()).apply();
        }
    }

    public long getSilentVolumeCheckCloseConfig(String jid) {
        return mPreferences.getLong(KEY_TOP_BAR_SILENT_VOLUME_CHECK_CLOSE_CONFIG + jid, 0L);
    }

    public boolean getChatQuickFuncGuideSwitch() {
        return mPreferences.getBoolean(KEY_CHAT_QUICK_FUNCTION_GUIDE_SWITCH, false);
    }

    public void setChatQuickFuncGuideSwitch(boolean isShow) {
        mPreferences.edit().putBoolean(KEY_CHAT_QUICK_FUNCTION_GUIDE_SWITCH, isShow).apply();
    }

    /**
     * userInfo is appended directly with no separator. Returns null when no filter config exists
     * for it.
     */
    public String getConvListFilterConfig(String userInfo) {
        return mPreferences.getString(KEY_CHAT_CONV_LIST_FILTER_CONFIG + userInfo, null);
    }

    public void setConvListFilterConfig(String userInfo, String json) {
        mPreferences.edit().putString(KEY_CHAT_CONV_LIST_FILTER_CONFIG + userInfo, json).apply();
    }

    /**
     * 得到（默认）是否请求会话列表过滤数据
     *
     * @return boolean
     */
    public boolean getClearFilterInfoConfig() {
        // Defaults to true when the flag has never been written.
        return mPreferences.getBoolean(KEY_CLEAR_CHAT_CONV_LIST_FILTER_CONFIG, true);
    }

    /**
     * 设置是否请求会话列表过滤数据
     **/
    public void setClearFilterInfoConfig(boolean isClear) {
        mPreferences.edit().putBoolean(KEY_CLEAR_CHAT_CONV_LIST_FILTER_CONFIG, isClear).apply();
    }

    /**
     * 得到公号消息类型的提醒方式
     *
     * @return com.cydetec.sdk.chatui.conv.bean.AccountRemindOptionsBean
     */
    public AccountRemindOptionsBean getMsgConfigOARemind() {
        // Stored under one fixed key with no user id suffix, unlike the ping and TTS configs.
        // Parsing uses JsonTools rather than JsonUtil.
        if (mPreferences != null) {
            return JsonTools.fromJson(mPreferences.getString(MSG_CONFIG_OA_REMIND, null), AccountRemindOptionsBean.class);
        }
        return null;
    }

    public void setMsgConfigOARemind(AccountRemindOptionsBean optionsBean) {
        mPreferences.edit().putString(MSG_CONFIG_OA_REMIND, JsonTools.toJson(optionsBean)).apply();
    }

    /**
     * Stores the whole Msg as JSON keyed by cardId. getMsgReplyConfig reads the same key and turns
     * it back into a Msg.
     */
    public void setMsgReplyConfig(long cardId, Msg msg) {
        mPreferences.edit().putString(MSG_REPLY_CONFIG + cardId, JsonTools.toJson(msg)).apply();
    }

    public Msg getMsgReplyConfig(long cardId) {
        if (mPreferences != null) {
            return JsonTools.fromJson(mPreferences.getString(MSG_REPLY_CONFIG + cardId, null), Msg.class);
        }
        return null;
    }

    /**
     * Holder class whose static field is created on first access, which makes the singleton lazy
     * without explicit locking.
     */
    private static class InstanceHolder {
        static ChatUiSp sInstance = new ChatUiSp();
    }
}
