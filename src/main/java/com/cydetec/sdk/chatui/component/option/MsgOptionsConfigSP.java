/*
 * Keeps one user's chat option settings (sound, vibration, auto-reply, robot reply, font scale and
 * an external link white list) in a per-user SPManager store named after the logged-in user id.
 * getInstance builds the object, which looks up the current user id once in its constructor. Every
 * getter and setter then works through the single mPersonalConfigSPM field. When no user id is
 * available that field stays null: getters return fixed or resource defaults and setters do
 * nothing. clear() drops the cached instance so that the next getInstance reads the user id again.
 */
package com.cydetec.sdk.chatui.component.option;

import android.content.Context;
import android.text.TextUtils;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.ConvUiHelper;
import com.cydetec.sdk.chatui.conv.net.response.WhiteListInfo;

import java.util.List;

public class MsgOptionsConfigSP {
    private static final String TAG = "MsgOptionsConfigSP";
    /**
     * Cached instance, volatile so the double-checked lock in getInstance publishes a fully built
     * object to other threads; it stays null while no user is logged in.
     */
    private static volatile MsgOptionsConfigSP _INSTANCE = null;
    /**
     * Store for the user whose id was current at construction; null when the id was empty, and
     * every accessor below checks it first.
     */
    private SPManager mPersonalConfigSPM;

    /**
     * 单例模式，防止外边实例化
     */
    private MsgOptionsConfigSP() {
        String userId = ConvUiHelper.getMyUserId();
        // An empty or null id leaves mPersonalConfigSPM null, which getInstance treats as "not
        // logged in".
        if (TextUtils.isEmpty(userId)) return;
        // The store name includes the user id, so each account reads and writes separate values,
        // e.g. user "42" uses "personal_info_42".
        mPersonalConfigSPM = SPManager.getInstance(
                "personal_info_" + userId
        );
    }

    /**
     * Returns the cached per-user instance. When no one is logged in it returns a new uncached
     * object, so every such call builds and returns a separate object with a null store.
     */
    public static MsgOptionsConfigSP getInstance() {
        if (_INSTANCE == null) {
            synchronized (MsgOptionsConfigSP.class) {
                if (_INSTANCE == null) {
                    MsgOptionsConfigSP msgOptionsConfigSP = new MsgOptionsConfigSP();
                    // 未登录时返回临时实例，不缓存
                    if (msgOptionsConfigSP.getPersonalConfigSPM() == null) {
                        return msgOptionsConfigSP;
                    }
                    _INSTANCE = msgOptionsConfigSP;
                }
            }
        }
        return _INSTANCE;
    }

    /**
     * 清除单例实例
     */
    public static void clear() {
        // Drops the cached instance without touching stored values; the next getInstance builds a
        // store for whatever user id is current then, for example after switching accounts.
        _INSTANCE = null;
    }

    public SPManager getPersonalConfigSPM() {
        return mPersonalConfigSPM;
    }

    /*
     * 震动开关
     */
    public boolean getVibrateSwitcher() {
        // Sound and vibration default to on both with no store and with no saved value.
        if (mPersonalConfigSPM == null) return true;
        return mPersonalConfigSPM.getBoolean(
                MsgOptionsConfigSP.IMsgOptionsConfigKey.vibrateSwitcher, true);
    }

    /*
     * 设置震动开关
     */
    public void setVibrateSwitcher(boolean vibrateSwitcher) {
        if (mPersonalConfigSPM == null) return;
        mPersonalConfigSPM.save(
                MsgOptionsConfigSP.IMsgOptionsConfigKey.vibrateSwitcher, vibrateSwitcher);
    }

    /*
     * 获取声音开关
     */
    public boolean getSoundSwitcher() {
        if (mPersonalConfigSPM == null) return true;
        return mPersonalConfigSPM.getBoolean(
                MsgOptionsConfigSP.IMsgOptionsConfigKey.soundSwitcher, true);
    }

    /*
     * 设置声音开关
     */
    public void setSoundSwitcher(boolean soundSwitcher) {
        if (mPersonalConfigSPM == null) return;
        mPersonalConfigSPM.save(
                MsgOptionsConfigSP.IMsgOptionsConfigKey.soundSwitcher, soundSwitcher);
    }

    /*
     * 获取自动回复是否启用（总开关）
     */
    public boolean getAutoReplySwitcher() {
        // With no store this returns false, but a store with nothing saved yields true, so the
        // result before login differs from a fresh user's default.
        if (mPersonalConfigSPM != null)
            return mPersonalConfigSPM.getBoolean(
                    MsgOptionsConfigSP.IMsgOptionsConfigKey.autoReplySwitcher, true);
        return false;
    }

    /*
     * 设置自动回复的启用开关（总开关）
     */
    public void setAutoReplySwitcher(boolean replySwitcher) {
        if (mPersonalConfigSPM == null) return;
        mPersonalConfigSPM.save(
                MsgOptionsConfigSP.IMsgOptionsConfigKey.autoReplySwitcher, replySwitcher);
    }

    /*
     * 获取是否接收用户的自动回复
     */
    public boolean getReceiveAutoReplySwitcher() {
        // Follows the same asymmetry as getAutoReplySwitcher: false with no store, true when
        // nothing is saved.
        if (mPersonalConfigSPM != null)
            return mPersonalConfigSPM.getBoolean(
                    MsgOptionsConfigSP.IMsgOptionsConfigKey.receiveAutoReplySwitcher, true);
        return false;
    }

    /*
     * 是否接收自动回复
     */
    public void setReceiveAutoReplySwitcher(boolean receiveAutoReplySwitcher) {
        if (mPersonalConfigSPM == null) return;
        mPersonalConfigSPM.save(
                MsgOptionsConfigSP.IMsgOptionsConfigKey.receiveAutoReplySwitcher, receiveAutoReplySwitcher);
    }

    /*
     * 获取设置的自动回复的次数
     */
    public int getAutoReplyTime() {
        // Default count of 2 applies both before login and when nothing was saved; the value is
        // not range-checked on read or write.
        if (mPersonalConfigSPM == null) return 2;
        return mPersonalConfigSPM.getInt(
                MsgOptionsConfigSP.IMsgOptionsConfigKey.autoReplyTime, 2);
    }

    /*
     * 设置自动回复的次数
     */
    public void setAutoReplyTime(int autoReplyTime) {
        if (mPersonalConfigSPM == null) return;
        mPersonalConfigSPM.save(
                MsgOptionsConfigSP.IMsgOptionsConfigKey.autoReplyTime, autoReplyTime);
    }


    /*
     * 获取设置的自动回复的时间间隔 单位：秒
     */
    public int getAutoReplyTimeSec() {
        // Interval in seconds, defaulting to 0 when unset or when there is no store.
        if (mPersonalConfigSPM == null) return 0;
        return mPersonalConfigSPM.getInt(
                MsgOptionsConfigSP.IMsgOptionsConfigKey.autoReplyTimeSec, 0);
    }

    /*
     * 设置自动回复的间隔时间（单位：秒）
     */
    public void setAutoReplyTimeSec(int autoReplyTimeSec) {
        if (mPersonalConfigSPM == null) return;
        mPersonalConfigSPM.save(
                MsgOptionsConfigSP.IMsgOptionsConfigKey.autoReplyTimeSec, autoReplyTimeSec);
    }

    /*
     * 获取设置的自动回复的内容
     */
    public String getAutoReplyContent(Context ctx) {
        // Context is only used to load the default text from resources; it must be non-null even
        // when a store exists, because the default is built before the lookup.
        if (mPersonalConfigSPM == null) return ctx.getResources().getString(R.string.chatui_chat_reply_content_default);
        return mPersonalConfigSPM.getString(
                MsgOptionsConfigSP.IMsgOptionsConfigKey.autoReplyContent, ctx.getResources().getString(R.string.chatui_chat_reply_content_default));
    }

    /*
     * 设置自动回复的内容
     */
    public void setAutoReplyContent(String content) {
        if (mPersonalConfigSPM == null) return;
        mPersonalConfigSPM.save(
                MsgOptionsConfigSP.IMsgOptionsConfigKey.autoReplyContent, content);
    }

    /**
     * 展示机器人自动应答功能，true表示机器人自动应答功能显示，false表示机器人自动应答功能不要展示
     */
    public boolean getAiShowSwitcher() {
        // The robot reply show flag, robot filter switch and per-period filter switch all default
        // to false in both cases.
        if (mPersonalConfigSPM != null)
            return mPersonalConfigSPM.getBoolean(
                    MsgOptionsConfigSP.IMsgOptionsConfigKey.aiShowSwitcher, false);
        return false;
    }

    /**
     * 设置机器人自动应答功能展示状态
     */
    public void setAiShowSwitcher(boolean aiShowFunc) {
        if (mPersonalConfigSPM == null) return;
        mPersonalConfigSPM.save(
                MsgOptionsConfigSP.IMsgOptionsConfigKey.aiShowSwitcher, aiShowFunc);
    }

    /**
     * 机器人自动应答功能介绍url
     */
    public String getAiIntroUrl() {
        // May return null both before login and when no URL has been saved, so callers must handle
        // null, unlike getAiConfigPageUrl, which falls back to an empty string.
        if (mPersonalConfigSPM != null)
            return mPersonalConfigSPM.getString(
                    MsgOptionsConfigSP.IMsgOptionsConfigKey.aiIntroUrl, null);
        return null;
    }

    /**
     * 设置机器人自动应答功能介绍url
     */
    public void setAiIntroUrl(String aiReplyUrl) {
        if (mPersonalConfigSPM == null) return;
        mPersonalConfigSPM.save(
                MsgOptionsConfigSP.IMsgOptionsConfigKey.aiIntroUrl, aiReplyUrl);
    }

    /**
     * 机器人过滤功能总开关：true开启 false关闭
     */
    public boolean getAiReplySwitcher() {
        if (mPersonalConfigSPM != null)
            return mPersonalConfigSPM.getBoolean(
                    MsgOptionsConfigSP.IMsgOptionsConfigKey.aiReplySwitcher, false);
        return false;
    }

    public void setAiReplySwitcher(boolean aiReplySwitcher) {
        if (mPersonalConfigSPM == null) return;
        mPersonalConfigSPM.save(
                MsgOptionsConfigSP.IMsgOptionsConfigKey.aiReplySwitcher, aiReplySwitcher);
    }

    /**
     * 分时机器人过滤功能开关：true在设置的时间内会过滤，false无论什么时间都不会基于时间过滤 注意：只有机器人过滤功能总开关开启了，该开关才生效
     */
    public boolean getDayAiReplySwitcher() {
        // Read independently of getAiReplySwitcher; combining the two flags is left to callers.
        if (mPersonalConfigSPM != null)
            return mPersonalConfigSPM.getBoolean(
                    MsgOptionsConfigSP.IMsgOptionsConfigKey.aiReplyDaySwitcher, false);
        return false;
    }

    public void setDayAiReplySwitcher(boolean aiReplyDaySwitcher) {
        if (mPersonalConfigSPM == null) return;
        mPersonalConfigSPM.save(
                MsgOptionsConfigSP.IMsgOptionsConfigKey.aiReplyDaySwitcher, aiReplyDaySwitcher);
    }

    /**
     * 机器人自动应答功能消息库url
     */
    public String getAiConfigPageUrl() {
        if (mPersonalConfigSPM != null)
            return mPersonalConfigSPM.getString(
                    MsgOptionsConfigSP.IMsgOptionsConfigKey.aiConfigPageUrl, "");
        return "";
    }

    /**
     * 设置机器人自动应答功能消息库url
     */
    public void setAiConfigPageUrl(String aiReplyConfigPageUrl) {
        if (mPersonalConfigSPM == null) return;
        mPersonalConfigSPM.save(
                MsgOptionsConfigSP.IMsgOptionsConfigKey.aiConfigPageUrl, aiReplyConfigPageUrl);
    }

    /**
     * 开启或展示机器人自动应答功能时的弹窗提示文案
     */
    public String getAiReplyOpenFuncTip(Context ctx) {
        if (mPersonalConfigSPM == null)
            return ctx.getResources().getString(R.string.chatui_robot_reply_open_hint);
        return mPersonalConfigSPM.getString(
                IMsgOptionsConfigKey.aiReplyOpenFuncTip, ctx.getResources().getString(R.string.chatui_robot_reply_open_hint));
    }

    /**
     * 设置开启或展示机器人自动应答功能时的弹窗提示文案
     */
    public void setAiReplyOpenFuncTip(String aiReplyOpenFuncTip) {
        if (mPersonalConfigSPM == null) return;
        mPersonalConfigSPM.save(
                IMsgOptionsConfigKey.aiReplyOpenFuncTip, aiReplyOpenFuncTip
        );
    }

    /**
     * 关闭机器人自动应答功能时的弹窗提示文案
     */
    public String getAiReplyCloseFuncTip(Context ctx) {
        if (mPersonalConfigSPM == null)
            return ctx.getResources().getString(R.string.chatui_robot_reply_close_hint);
        return mPersonalConfigSPM.getString(
                IMsgOptionsConfigKey.aiReplyCloseFuncTip, ctx.getResources().getString(R.string.chatui_robot_reply_close_hint));
    }

    /**
     * 关闭机器人自动应答功能时的弹窗提示文案
     */
    public void setAiReplyCloseFuncTip(String aiReplyCloseFuncTip) {
        if (mPersonalConfigSPM == null) return;
        mPersonalConfigSPM.save(
                IMsgOptionsConfigKey.aiReplyCloseFuncTip, aiReplyCloseFuncTip
        );
    }

    /**
     * 机器人自动应答功能起始时间点
     */
    public String getAiReplyBeginTime(Context ctx) {
        // Begin and end times are stored and returned as plain strings from resources or from
        // setters, with no parsing or format check here.
        if (mPersonalConfigSPM == null)
            return ctx.getResources().getString(R.string.chatui_robot_reply_default_begin_time);
        return mPersonalConfigSPM.getString(
                IMsgOptionsConfigKey.aiReplyBeginTime, ctx.getResources().getString(R.string.chatui_robot_reply_default_begin_time));
    }

    /**
     * 设置机器人自动应答功能起始时间点
     */
    public void setAiReplyBeginTime(String aiReplyBeginTime) {
        if (mPersonalConfigSPM == null) return;
        mPersonalConfigSPM.save(
                IMsgOptionsConfigKey.aiReplyBeginTime, aiReplyBeginTime
        );
    }

    /**
     * 机器人自动应答功能结束时间点
     */
    public String getAiReplyEndTime(Context ctx) {
        if (mPersonalConfigSPM == null)
            return ctx.getResources().getString(R.string.chatui_robot_reply_default_end_time);
        return mPersonalConfigSPM.getString(
                IMsgOptionsConfigKey.aiReplyEndTime, ctx.getResources().getString(R.string.chatui_robot_reply_default_end_time));
    }

    /**
     * 设置机器人自动应答功能结束时间点
     */
    public void setAiReplyEndTime(String aiReplyEndTime) {
        if (mPersonalConfigSPM == null) return;
        mPersonalConfigSPM.save(
                IMsgOptionsConfigKey.aiReplyEndTime, aiReplyEndTime
        );
    }

    /**
     * 自动回复和机器人自动回复功能冲突时的弹窗提示文案
     */
    public String getAiAutoReplyConflictTip(Context ctx) {
        if (mPersonalConfigSPM == null)
            return ctx.getResources().getString(R.string.chatui_auto_and_ai_reply_tips);
        return mPersonalConfigSPM.getString(
                IMsgOptionsConfigKey.aiAutoReplyConflictTip, ctx.getResources().getString(R.string.chatui_auto_and_ai_reply_tips));
    }

    /**
     * 自动回复和机器人自动回复功能冲突时的弹窗提示文案
     */
    public void setAiAutoReplyConflictTip(String aiAutoReplyConflictTip) {
        if (mPersonalConfigSPM == null) return;
        mPersonalConfigSPM.save(
                IMsgOptionsConfigKey.aiAutoReplyConflictTip, aiAutoReplyConflictTip
        );
    }

    public float getFontScale() {
        // -1 is the sentinel for "no scale saved", returned both before login and when the key is
        // missing, so callers can treat any negative result as unset.
        if (mPersonalConfigSPM == null) return -1;
        return mPersonalConfigSPM.getFloat(
                IMsgOptionsConfigKey.KEY_FONT_SCALE, -1
        );
    }

    public void setFontScale(float scale) {
        if (mPersonalConfigSPM == null) return;
        mPersonalConfigSPM.save(
                IMsgOptionsConfigKey.KEY_FONT_SCALE, scale
        );
    }


    public List<WhiteListInfo> getWhiteListInfo() {
        // Returns null before login; how the list is deserialized and what comes back when nothing
        // was saved depends on SPManager.getList.
        if (mPersonalConfigSPM == null) return null;
        return mPersonalConfigSPM.getList(IMsgOptionsConfigKey.KEY_WHITE_LIST, WhiteListInfo.class);
    }

    public void setWhiteListInfo(List<WhiteListInfo> list) {
        if (mPersonalConfigSPM == null) return;
        mPersonalConfigSPM.save(
                IMsgOptionsConfigKey.KEY_WHITE_LIST, list
        );
    }

    /**
     * 配置项key
     */
    public interface IMsgOptionsConfigKey {
        /**
         * These string values are the keys already written to the store; changing one makes
         * previously saved settings unreadable under the new key.
         */
        String vibrateSwitcher = "vibrateSwitcher";
        String soundSwitcher = "soundSwitcher";
        String autoReplySwitcher = "autoReplySwitcher";//自动回复功能总开关
        String receiveAutoReplySwitcher = "receiveAutoReplySwitcher";
        String autoReplyTime = "autoReplyTime";
        String autoReplyTimeSec = "autoReplyTimeSec";
        String autoReplyContent = "autoReplyContent";
        //机器人自动回复功能展示开关
        String aiShowSwitcher = "aiShowSwitcher";
        String aiIntroUrl = "aiIntroUrl";//机器人自动应答功能介绍url
        String aiReplySwitcher = "aiReplySwitcher";// 机器人过滤功能总开关：true开启 false关闭
        /**
         * The stored key is "aiDayReplySwitcher" even though the constant is named
         * aiReplyDaySwitcher; the string value, not the constant name, is what must stay stable.
         */
        String aiReplyDaySwitcher = "aiDayReplySwitcher";// 分时机器人过滤功能开关：true在设置的时间内会过滤，false无论什么时间都不会基于时间过滤 注意：只有机器人过滤功能总开关开启了，该开关才生效
        String aiConfigPageUrl = "aiConfigPageUrl";//机器人自动应答功能消息库url
        String aiReplyOpenFuncTip = "aiReplyOpenFuncTip";//开启或展示机器人自动应答功能时的弹窗提示文案
        String aiReplyCloseFuncTip = "aiReplyCloseFuncTip";//关闭机器人自动应答功能时的弹窗提示文案
        String aiReplyBeginTime = "aiReplyBeginTime";//机器人自动应答功能起始时间点
        String aiReplyEndTime = "aiReplyEndTime";//机器人自动应答功能结束时间点
        String aiAutoReplyConflictTip = "aiAutoReplyConflictTip";//自动回复和机器人自动回复功能冲突时的弹窗提示文案


        /**
         * Unlike the keys above, the font scale and white list keys use snake_case strings.
         */
        String KEY_FONT_SCALE = "font_scale";

        /**
         * 第三方外链白名单
         */
        String KEY_WHITE_LIST = "white_list";

    }


}
