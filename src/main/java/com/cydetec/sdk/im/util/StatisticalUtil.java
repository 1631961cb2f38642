/*
 * Builds analytics events about IM message handling and device state. Each event is forwarded as a
 * string map to IMManager.onUniversalEvent under one of two event IDs. Message-handling methods
 * put their details in a nested map, serialize it as pretty JSON under "payload", and tag the
 * event with level_name "im_handle" and a node_name. Status methods first store the new value in a
 * static field, then attach genUniversalParam's JSON snapshot of all seven fields. Each status
 * event therefore also carries the last known value of the others. Every event gets client and
 * calibration times from addTimestampParam.
 */
package com.cydetec.sdk.im.util;

import android.provider.Settings;
import android.text.TextUtils;

import com.cydetec.common.log.Logg;
import com.cydetec.common.utils.json.JsonTools;
import com.cydetec.sdk.im.IMManager;
import com.cydetec.sdk.im.net.response.MsgResult;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The status fields hold integer codes, not booleans, and start at 0 before any event arrives.
 * Each change method writes its own encoding into its field, e.g. isNetConnected becomes 0 when
 * connected and 2 otherwise.
 */
public class StatisticalUtil {

    /**
     * im的push部分数据上报事件
     */
    public static final String EVENT_ID_PUSH_EVENT = "53535";

    /**
     * im的push部分状态上报事件
     */
    public static final String EVENT_ID_PUSH_STATUS = "53536";

    /**
     * app是否在前台显示
     */
    public static int isForeground;
    /**
     * 屏幕是否亮着
     */
    public static int isScreenOn;
    /**
     * 当前网络状况
     */
    public static int isNetConnected;
    /**
     * mars长连接是否建立
     */
    public static int isMarsConnected;
    /**
     * 个推长连接是否建立
     */
    public static int isGetuiConnected;
    /**
     * 系统时间是否是自动的：0/1
     */
    public static int isTimeAuto;
    /**
     * 电话通话状态
     */
    public static int phoneCallStatus;

    /**
     * Reports a discarded message with no payload, carrying only the level, node and timestamps.
     */
    public static void onMessageDiscardEvent() {
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("level_name", "im_handle");
        paramsMap.put("node_name", "msg_discard");
        addTimestampParam(paramsMap);
        IMManager.getInstance().onUniversalEvent(EVENT_ID_PUSH_EVENT, paramsMap);
    }

    /**
     * The list must be non-empty with a non-null last element, because that element is read
     * unconditionally and its seq becomes new_latest_seq. First-message IDs are added only when
     * there are at least two entries, so a single message reports only the end IDs.
     */
    public static void onMessageStartHandleEvent(List<MsgResult> newMsgList,
                                                 String triggerType,
                                                 boolean hasMoreData,
                                                 boolean isUnreadOpen,
                                                 int currentSeq,
                                                 int maxHistorySeq) {
        Map<String, String> paramsMap1 = new HashMap<>();
        paramsMap1.put("triggerType", triggerType);
        paramsMap1.put("hasMoreData", String.valueOf(hasMoreData));
        paramsMap1.put("isUnreadOpen", String.valueOf(isUnreadOpen));
        paramsMap1.put("latest_seq", String.valueOf(currentSeq));
        paramsMap1.put("max_history_seq", String.valueOf(maxHistorySeq));
        paramsMap1.put("msgSize", String.valueOf(newMsgList.size()));
        MsgResult lastMsgResult = newMsgList.get(newMsgList.size() - 1);
        paramsMap1.put("new_latest_seq", String.valueOf(lastMsgResult.seq));
        // End IDs are omitted when the last result carries no message.
        if (lastMsgResult.msg != null) {
            paramsMap1.put("endMsgId", String.valueOf(lastMsgResult.msg.msg_id));
            paramsMap1.put("endMsgConvId", String.valueOf(lastMsgResult.msg.conv_id));
        }
        if (newMsgList.size() > 1) {
            MsgResult firstMsgResult = newMsgList.get(0);
            if (firstMsgResult != null && firstMsgResult.msg != null) {
                paramsMap1.put("firstMsgId", String.valueOf(firstMsgResult.msg.msg_id));
                paramsMap1.put("firstMsgConvId", String.valueOf(firstMsgResult.msg.conv_id));
            }
        }

        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("level_name", "im_handle");
        paramsMap.put("node_name", "start_handle");
        addTimestampParam(paramsMap);
        // The inner map is nested as a single JSON string, so the outer event map stays String to
        // String.
        paramsMap.put("payload", JsonTools.toPrettyJsonString(paramsMap1));
        IMManager.getInstance().onUniversalEvent(EVENT_ID_PUSH_EVENT, paramsMap);
    }

    public static void onMessageNeedPushEvent(long msgId, long convId, boolean needPush) {
        Map<String, String> paramsMap1 = new HashMap<>();
        paramsMap1.put("msg_id", String.valueOf(msgId));
        paramsMap1.put("conv_id", String.valueOf(convId));
        paramsMap1.put("needPush", String.valueOf(needPush));

        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("level_name", "im_handle");
        paramsMap.put("node_name", "need_push");
        addTimestampParam(paramsMap);
        paramsMap.put("payload", JsonTools.toPrettyJsonString(paramsMap1));
        IMManager.getInstance().onUniversalEvent(EVENT_ID_PUSH_EVENT, paramsMap);
    }

    /**
     * start_msg_id is always put, even when null. end_msg_id is put only when it is non-empty.
     */
    public static void onConvErrorEvent(String firstMsgId, String lastMsgId, long convId) {
        Map<String, String> paramsMap1 = new HashMap<>();
        paramsMap1.put("start_msg_id", firstMsgId);
        if (!TextUtils.isEmpty(lastMsgId)) {
            paramsMap1.put("end_msg_id", lastMsgId);
        }
        paramsMap1.put("conv_id", String.valueOf(convId));

        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("level_name", "im_handle");
        paramsMap.put("node_name", "conv_error");
        addTimestampParam(paramsMap);
        paramsMap.put("payload", JsonTools.toPrettyJsonString(paramsMap1));
        IMManager.getInstance().onUniversalEvent(EVENT_ID_PUSH_EVENT, paramsMap);
    }

    /**
     * currentSeq is already a String, so String.valueOf only turns a null into the text "null".
     * errorMsg is sent as result_code.
     */
    public static void onMsgSyncErrorEvent(String currentSeq, String errorMsg) {
        Map<String, String> paramsMap1 = new HashMap<>();
        paramsMap1.put("currentSeq", String.valueOf(currentSeq));

        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("level_name", "im_handle");
        paramsMap.put("node_name", "msg_sync_failed");
        paramsMap.put("result_code", errorMsg);
        addTimestampParam(paramsMap);
        paramsMap.put("payload", JsonTools.toPrettyJsonString(paramsMap1));
        IMManager.getInstance().onUniversalEvent(EVENT_ID_PUSH_EVENT, paramsMap);
    }

    /**
     * Has the same shape as onMessageNeedPushEvent, with a different node_name and no needPush
     * flag.
     */
    public static void onStartImPushEvent(long msgId, long convId) {
        Map<String, String> paramsMap1 = new HashMap<>();
        paramsMap1.put("msg_id", String.valueOf(msgId));
        paramsMap1.put("conv_id", String.valueOf(convId));

        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("level_name", "im_handle");
        paramsMap.put("node_name", "start_im_push");
        addTimestampParam(paramsMap);
        paramsMap.put("payload", JsonTools.toPrettyJsonString(paramsMap1));
        IMManager.getInstance().onUniversalEvent(EVENT_ID_PUSH_EVENT, paramsMap);
    }

    /**
     * app启动
     */
    public static void onAppLaunchEvent() {
        // A failed settings read is logged and leaves isTimeAuto at its previous value. AUTO_TIME
        // defaults to 0 when the setting is unset.
        try {
            isTimeAuto = Settings.Global.getInt(IMManager.getInstance().getContext().getContentResolver(), Settings.Global.AUTO_TIME, 0);
        } catch (Exception e) {
            Logg.e("StatisticalUtil", "onAppLaunchEvent get isTimeAuto exception", e);
        }

        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("node_name", "app_launch");
        addTimestampParam(paramsMap);
        paramsMap.put("universal_param", genUniversalParam());
        IMManager.getInstance().onUniversalEvent(EVENT_ID_PUSH_STATUS, paramsMap);
    }

    /**
     * app关闭
     */
    public static void onAppCloseEvent() {
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("node_name", "app_close");
        addTimestampParam(paramsMap);
        paramsMap.put("universal_param", genUniversalParam());
        IMManager.getInstance().onUniversalEvent(EVENT_ID_PUSH_STATUS, paramsMap);
    }

    /**
     * app前后台切换
     */
    public static void onAppForegroundChangeEvent(boolean foreground) {
        // The time setting is refreshed only when entering the foreground.
        if (foreground) {
            isTimeAuto = Settings.Global.getInt(IMManager.getInstance().getContext().getContentResolver(), Settings.Global.AUTO_TIME, 0);
        }
        // True stores 0 and false stores 1, and this code is also sent as result_code.
        isForeground = foreground ? 0 : 1;
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("node_name", "on_app_foreground");
        addTimestampParam(paramsMap);
        paramsMap.put("result_code", String.valueOf(isForeground));
        paramsMap.put("universal_param", genUniversalParam());
        IMManager.getInstance().onUniversalEvent(EVENT_ID_PUSH_STATUS, paramsMap);
    }

    /**
     * 手机亮屏状态发送变化
     */
    public static void onPhoneScreenOnChangeEvent(int status) {
        // The caller's status code is stored unchanged, then sent as result_code.
        isScreenOn = status;
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("node_name", "is_screen_on");
        addTimestampParam(paramsMap);
        paramsMap.put("result_code", String.valueOf(isScreenOn));
        paramsMap.put("universal_param", genUniversalParam());
        IMManager.getInstance().onUniversalEvent(EVENT_ID_PUSH_STATUS, paramsMap);
    }

    /**
     * 手机网络连接状态发送变化
     */
    public static void onNetChangeEvent(boolean netStatus) {
        // Connected maps to 0 and disconnected to 2.
        isNetConnected = netStatus ? 0 : 2;
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("node_name", "on_net_change");
        addTimestampParam(paramsMap);
        paramsMap.put("result_code", String.valueOf(isNetConnected));
        paramsMap.put("universal_param", genUniversalParam());
        IMManager.getInstance().onUniversalEvent(EVENT_ID_PUSH_STATUS, paramsMap);
    }

    /**
     * mars长连接状态发生变化
     */
    public static void onMarsStatusChangeEvent(boolean status) {
        // Connected maps to 0, otherwise 1. The field must be written before genUniversalParam
        // runs, so the snapshot includes the new state.
        isMarsConnected = status ? 0 : 1;
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("node_name", "on_mars_status");
        addTimestampParam(paramsMap);
        paramsMap.put("result_code", String.valueOf(isMarsConnected));
        paramsMap.put("universal_param", genUniversalParam());
        IMManager.getInstance().onUniversalEvent(EVENT_ID_PUSH_STATUS, paramsMap);
    }

    /**
     * 系统时间发生变化
     */
    public static void onSystemTimeChangeEvent() {
        // Re-reads the setting, so both result_code and the snapshot show whether time is
        // automatic after the change.
        isTimeAuto = Settings.Global.getInt(IMManager.getInstance().getContext().getContentResolver(), Settings.Global.AUTO_TIME, 0);
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("node_name", "on_system_time_change");
        addTimestampParam(paramsMap);
        paramsMap.put("result_code", String.valueOf(isTimeAuto));
        paramsMap.put("universal_param", genUniversalParam());
        IMManager.getInstance().onUniversalEvent(EVENT_ID_PUSH_STATUS, paramsMap);
    }

    /**
     * 通话状态发生变化
     */
    public static void onPhoneCallStatusChangeEvent(int callState) {
        // The call state code is stored as given and reported as result_code.
        phoneCallStatus = callState;
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("node_name", "on_phone_call_status");
        addTimestampParam(paramsMap);
        paramsMap.put("result_code", String.valueOf(phoneCallStatus));
        paramsMap.put("universal_param", genUniversalParam());
        IMManager.getInstance().onUniversalEvent(EVENT_ID_PUSH_STATUS, paramsMap);
    }

    /**
     * 个推长连接状态发送变化
     */
    public static void onGetuiStatusChangeEvent(boolean status) {
        // Connected maps to 0, otherwise 1, written before the snapshot is built.
        isGetuiConnected = status ? 0 : 1;
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("node_name", "on_getui_status");
        addTimestampParam(paramsMap);
        paramsMap.put("result_code", String.valueOf(isGetuiConnected));
        paramsMap.put("universal_param", genUniversalParam());
        IMManager.getInstance().onUniversalEvent(EVENT_ID_PUSH_STATUS, paramsMap);
    }

    /**
     * Adds, or overwrites, two keys on the given map: the device clock in milliseconds and the
     * calibration time IMManager reports.
     */
    public static void addTimestampParam(Map<String, String> paramsMap) {
        paramsMap.put("client_timestamp", String.valueOf(System.currentTimeMillis()));
        paramsMap.put("client_calibration_time", String.valueOf(IMManager.getInstance().getLocalCalibrationTime()));
    }

    /**
     * Snapshots the seven status fields into pretty JSON. The values reflect only events received
     * so far, so a field that was never updated reports 0.
     */
    public static String genUniversalParam() {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("isForeground", String.valueOf(isForeground));
        paramsMap.put("isScreenOn", String.valueOf(isScreenOn));
        paramsMap.put("isNetConnected", String.valueOf(isNetConnected));
        paramsMap.put("isMarsConnected", String.valueOf(isMarsConnected));
        paramsMap.put("isGetuiConnected", String.valueOf(isGetuiConnected));
        paramsMap.put("isTimeAuto", String.valueOf(isTimeAuto));
        paramsMap.put("phoneCallStatus", String.valueOf(phoneCallStatus));
        return JsonTools.toPrettyJsonString(paramsMap);
    }
}
