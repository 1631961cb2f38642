/*
 * Wraps one SharedPreferences file that holds IM settings as strings, ints, longs and JSON. The
 * singleton is tied to an application context and is rebuilt when a different one is passed.
 * Per-user values are stored under keys prefixed with the saved user id, so setUserID decides
 * which user's slot later reads and writes reach. The IM param, user id, dev flag and server time
 * difference are shared by all users. Every feature switch is derived from the stored
 * UserConfigInfo and returns false when that config is null.
 */
package com.cydetec.sdk.im.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.cydetec.common.utils.json.JsonTools;
import com.cydetec.sdk.im.net.response.StrongeRemindOptionBean;
import com.cydetec.sdk.im.net.response.UserConfigInfo;
import com.cydetec.sdk.im.param.IMParam;

/**
 * Settings the IM core keeps between starts: the saved IMParam, and per user the sync seq, the
 * server clock offset, the last full conversation sync and the user config.
 */
public class UserConfigSP {
    private static final String SP_NAME = "im_user_config";
    private static final String KEY_IM_PARAM = "im_param";
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_DEV = "dev";
    private static final String KEY_SEQ = "latest_seq";
    private static final String KEY_TIME_DIFFERENCE = "server_time_difference";
    private static final String KEY_CONV_UPDATE_TIME = "conv_update_time";
    private static final String KEY_MSG_CONFIG = "msg_config";
    private static final String KEY_STRONGE_REMIND = "msg_config_stronge_remind";

    /**
     * volatile, so the double-checked creation in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile UserConfigSP sInstance;
    private final Context mContext;
    private final SharedPreferences mSp;

    private UserConfigSP(Context context) {
        mContext = context;
        mSp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Bound to the application of context.
     */
    public static UserConfigSP getInstance(Context context) {
        Context app = context.getApplicationContext();
        // Contexts are compared by identity, so a different application context replaces the
        // instance. The second check, inside the lock, stops two threads from both building one.
        if (sInstance == null || sInstance.mContext != app) {
            synchronized (UserConfigSP.class) {
                if (sInstance == null || sInstance.mContext != app) {
                    sInstance = new UserConfigSP(app);
                }
            }
        }
        return sInstance;
    }

    /**
     * Keys of values that belong to the current user.
     */
    private String userKey(String key) {
        // User id u1 and key latest_seq give u1_latest_seq. With no user id stored, the prefix is
        // the text null, so all values written before a user is set share one slot.
        return getUserID() + "_" + key;
    }

    public IMParam getIMParam() {
        return JsonTools.fromJson(mSp.getString(KEY_IM_PARAM, null), IMParam.class);
    }

    public void setIMParam(IMParam imParam) {
        // putString with null removes the key, so getIMParam then parses null.
        mSp.edit().putString(KEY_IM_PARAM, imParam == null ? null : JsonTools.toJson(imParam)).apply();
    }

    public String getUserID() {
        return mSp.getString(KEY_USER_ID, null);
    }

    public void setUserID(String userId) {
        mSp.edit().putString(KEY_USER_ID, userId).apply();
    }

    public void setDev(boolean dev) {
        mSp.edit().putBoolean(KEY_DEV, dev).apply();
    }

    public int getLastestSeq() {
        // Returns 0 when this user has no seq stored yet.
        return mSp.getInt(userKey(KEY_SEQ), 0);
    }

    public void setLastestSeq(int seq) {
        mSp.edit().putInt(userKey(KEY_SEQ), seq).apply();
    }

    public long getServerTimeDifference() {
        // Not per user: the device keeps one offset, whoever is signed in.
        return mSp.getLong(KEY_TIME_DIFFERENCE, 0);
    }

    public void setServerTimeDifference(long timeDifference) {
        mSp.edit().putLong(KEY_TIME_DIFFERENCE, timeDifference).apply();
    }

    public long getConvUpdateTime() {
        return mSp.getLong(userKey(KEY_CONV_UPDATE_TIME), 0);
    }

    public void setConvUpdateTime(long time) {
        mSp.edit().putLong(userKey(KEY_CONV_UPDATE_TIME), time).apply();
    }

    public UserConfigInfo getMsgConfig() {
        // The config is re-read and re-parsed on every call, including by each switch below.
        // Because apply updates the in-memory values at once, a new config is seen right after
        // setMsgConfig.
        return JsonTools.fromJson(mSp.getString(userKey(KEY_MSG_CONFIG), null), UserConfigInfo.class);
    }

    public void setMsgConfig(UserConfigInfo userConfigInfo) {
        mSp.edit().putString(userKey(KEY_MSG_CONFIG), JsonTools.toJson(userConfigInfo)).apply();
    }

    public StrongeRemindOptionBean getMsgConfigStrongeRemind() {
        return JsonTools.fromJson(mSp.getString(userKey(KEY_STRONGE_REMIND), null), StrongeRemindOptionBean.class);
    }

    public void setMsgConfigStrongeRemind(StrongeRemindOptionBean bean) {
        mSp.edit().putString(userKey(KEY_STRONGE_REMIND), JsonTools.toJson(bean)).apply();
    }

    /**
     * 未读INBOX同步（首次同步）开关
     */
    public boolean isUnreadOpen() {
        UserConfigInfo info = getMsgConfig();
        // Both levels must be non-null, so a config without switchConfigInfo reads as off.
        return info != null && info.switchConfigInfo != null && info.switchConfigInfo.unread_open;
    }

    public boolean isNewStrongReminderOpen() {
        UserConfigInfo info = getMsgConfig();
        // A null config counts as off; the same holds for each switch below.
        return info != null && info.new_strong_reminder;
    }

    public boolean isAudio2textOpen() {
        UserConfigInfo info = getMsgConfig();
        return info != null && info.audio2text;
    }

    public boolean isAutoAudio2textOpen() {
        UserConfigInfo info = getMsgConfig();
        return info != null && info.auto_speech_to_text;
    }

    public boolean isDiagnoseOpen() {
        UserConfigInfo info = getMsgConfig();
        return info != null && info.diagnose_helper_cur_conv_menu;
    }

    public boolean isNotUseTTSPlayPushSound() {
        UserConfigInfo info = getMsgConfig();
        return info != null && info.notUseTTSPlayPushSound;
    }
}
