/*
 * Records analytics events for the login SDK. Callers hand in string maps, which a private
 * background HandlerThread turns into a DigParams header plus a one-item DigPostItemData list and
 * posts through one of two upload clients. init must run first with a LoginParam that names a dig
 * server; until then, or after release, saveData and sendDataDelay drop events. saveData posts
 * through the home-send client, and sendDataDelay posts through the delayed client. A session id
 * (ssid) is shared across events and renewed after 30 s without use.
 */
package com.cydetec.sdk.uc.bury;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.cydetec.common.dig.DigCallBack;
import com.cydetec.common.dig.DigConfig;
import com.cydetec.common.dig.DigDelayedSendApiClient;
import com.cydetec.common.dig.DigHomeSendApiClient;
import com.cydetec.common.dig.DigParams;
import com.cydetec.common.dig.DigPostItemData;
import com.cydetec.sdk.uc.params.LoginParam;
import com.cydetec.sdk.uc.util.AppUtil;
import com.cydetec.sdk.uc.util.ContextHolder;
import com.cydetec.sdk.uc.util.JsonUtil;
import com.cydetec.sdk.uc.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 埋点类实现
 */

public class DataBuryImp implements IDataBury, DigConfig, DigCallBack {
    private final static String TAG = "DataBuryImp";
    /**
     * Set only once init passes the dig-server check. saveData and sendDataDelay drop events while
     * it is false, and release resets it so init can run again.
     */
    private boolean isInited = false;
    private static volatile DataBuryImp sIntance;
    private HandlerThread mSaveDataThread;
    private Handler mSaveDataHandler; // 保存数据的handler
    private LoginParam initParam;
    private static final int SAVE_DATA = 1;
    private static final int SEND_EVENT_DELAYED = SAVE_DATA + 1;

    // 发送
    private DigHomeSendApiClient mUploadClient;

    // 延迟发送
    private DigDelayedSendApiClient mDelaySendClient;

    private String digSsid;
    private long ssidBornTime; // ssid的生成时间


    private DataBuryImp() {
    }

    /**
     * Double-checked locking on the volatile field yields one shared instance per process.
     */
    public static DataBuryImp getInstance() {
        if (sIntance == null) {
            synchronized (DataBuryImp.class) {
                if (sIntance == null) {
                    sIntance = new DataBuryImp();
                }
            }
        }
        return sIntance;
    }

    @Override
    public void init(Context context, LoginParam param) {
        // Stored before the server check, so getDigServer, getServerType and isPrintLogCat see the
        // param even when init gives up.
        initParam = param;
        // Without a dig server nothing is created and isInited stays false, so every later event
        // is silently dropped.
        if (TextUtils.isEmpty(getDigServer())) {
            return;
        }
        // Repeated init calls after a successful one return here and keep the existing thread and
        // clients, although the new param has already replaced initParam.
        if (!isInited) {
            isInited = true;
        } else {
            return;
        }
        // Both clients get this object as their DigConfig, so they read the server and the logging
        // setting from initParam.
        mUploadClient = new DigHomeSendApiClient(context.getApplicationContext(), null, this);

        mDelaySendClient = new DigDelayedSendApiClient(context.getApplicationContext(), null, this);

        // One worker thread serializes all event assembly and posting, which also confines the
        // ssid fields to that thread.
        mSaveDataThread = new HandlerThread("uc login sdk save data thread");
        mSaveDataThread.start();
        mSaveDataHandler = new Handler(mSaveDataThread.getLooper()) {
            @SuppressWarnings("unchecked")
            @Override
            public void handleMessage(Message msg) {
                // Exceptions from assembling or posting are printed and swallowed, so one bad
                // event cannot stop the worker looper.
                try {
                    switch (msg.what) {
                        case SAVE_DATA:
                            Map<String, String> params = (Map<String, String>) msg.obj;
                            saveDataInternal(params);
                            break;
                        case SEND_EVENT_DELAYED:
                            params = (Map<String, String>) msg.obj;
                            sendEventWithDelayedInternal(params);
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Runs on the worker thread; if release has already nulled the delayed client, the event is
     * dropped.
     */
    private void sendEventWithDelayedInternal(Map<String, String> dataMap) {
        if (mDelaySendClient != null) {
            DataWrapper dataWrapper = assembleData(dataMap);
            if (null == dataWrapper || null == dataWrapper.itemPostData || null == dataWrapper.digParams) {
                LogUtil.d(TAG, "sendEventWithDelayedInternal assembleData failed");
            } else {
                mDelaySendClient.postMethod(dataWrapper.itemPostData, this, dataWrapper.digParams);
            }
        }
    }

    /**
     * Same flow as the delayed path, but posts through the home-send client.
     */
    private void saveDataInternal(Map<String, String> dataMap) {
        if (mUploadClient != null) {
            DataWrapper dataWrapper = assembleData(dataMap);
            if (null == dataWrapper || null == dataWrapper.digParams || null == dataWrapper.itemPostData) {
                LogUtil.e(TAG, "===>assembleData failed");
            } else {
                mUploadClient.postMethod(dataWrapper.itemPostData, this, dataWrapper.digParams);
            }
        }
    }

    @Override
    public void saveData(HashMap<String, String> params) {
        if (isInited && mSaveDataHandler != null) {
            Message msg = Message.obtain();
            msg.what = SAVE_DATA;
            // The caller's map is queued by reference and read later on the worker thread, so it
            // should not be changed after this call.
            msg.obj = params;
            mSaveDataHandler.sendMessage(msg);
        }
    }

    @Override
    public void sendDataDelay(HashMap<String, String> params) {
        LogUtil.d(TAG, "sendDataDelay:" + isInited + ":" + mSaveDataHandler);
        if (isInited && mSaveDataHandler != null) {
            Message msg = Message.obtain();
            msg.what = SEND_EVENT_DELAYED;
            msg.obj = params;
            mSaveDataHandler.sendMessage(msg);
        }
    }

    /**
     * Builds the request pair for one event. It takes device and app details from the application
     * context, left as empty strings when no context exists, and the fixed page and product ids
     * from DigCfg. The event id comes from the evt key, and an action JSON object is added.
     * Returns null only if an exception escapes.
     */
    private DataWrapper assembleData(Map<String, String> dataMap) {
        DigParams digParams = null;
        List<DigPostItemData> itemPostData = null;
        try {
            digParams = new DigParams();
            Context context = ContextHolder.getAppContext();
            String deviceId = "";
            String version = "";
            String pkgName = "";
            String ua = "";
            if (context != null) {
                deviceId = AppUtil.getDivceId(context);
                version = AppUtil.getSdkVersionName();
                pkgName = AppUtil.getAppPkgName(context);
                ua = AppUtil.getUserAgent(context);
            }

            // 参数 uuid/ssid/udid
            // uuid & udid 使用设备 Id
            digParams.setUuid(deviceId);
            // Each event either refreshes or renews the session id; see getSsid.
            digParams.setSsid(getSsid());
            digParams.setUdid(deviceId);

            // 包名 | useragent
            digParams.setPkgName(pkgName);
            digParams.setUserAgent(ua);

            DigPostItemData itemData = new DigPostItemData();
            // uiCode
            itemData.setUiCode(DigCfg.DEFUALT_PAGE_ID);
            // 产品ID
            itemData.setProductId(DigCfg.PID);

            // 埋点事件ID
            itemData.setEventId(getValueFromDataMap(DigCfg.KEY_EVT, dataMap));

            JsonObject actionJson = null;
            // 上传附加参数 action (从map中取出字符串流化为JsonObject)
            String action = getValueFromDataMap(DigCfg.KEY_ACTION_STR, dataMap);
            // There are three outcomes. A parseable action_str gets sdkVersion added unless it
            // already has one, e.g. {"login_type":"x"} becomes {"login_type":"x","sdkVersion":<sdk
            // version>}. An empty or missing action_str gets a new object holding only sdkVersion.
            // A malformed one leaves actionJson null, so no action is set.
            if (!TextUtils.isEmpty(action)) {
                try {
                    actionJson = JsonUtil.fromJson(action, JsonObject.class);
                    if (null != actionJson) {
                        if (!actionJson.has(DigCfg.KEY_SDK_VERSION)) {
                            actionJson.addProperty(DigCfg.KEY_SDK_VERSION, version);
                        }
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            } else {
                actionJson = new JsonObject();
                actionJson.addProperty(DigCfg.KEY_SDK_VERSION, version);
            }
            if (null != actionJson) {
                itemData.setAction(actionJson);
            }

            // 可选参数: 时间
            String time = String.valueOf(System.currentTimeMillis());
            // The event time is taken when the worker thread assembles the item, in epoch
            // milliseconds, not when the caller queued it.
            itemData.setTime(time);
            if (context != null) {
                String appVersion = AppUtil.getAppVersionName(context);
                itemData.setAppVersion(appVersion);
            }

            itemPostData = new ArrayList<>();
            itemPostData.add(itemData);
            DataWrapper dataWrapper = new DataWrapper();
            dataWrapper.digParams = digParams;
            dataWrapper.itemPostData = itemPostData;
            return dataWrapper;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * ssid规则
     * <p>
     * 1）同一次启动内，页面间链接跳转，ssid保持不变
     * 2）按home键退到后台后再次返回前台，ssid还保持不变
     * 3）关闭app，ssid变为新值
     * 4）按home键退到后台，再30s后回来，ssid变为新值 （通过记录时间戳)
     */
    private String getSsid() {
        // The first call, or more than SSID_AVAILABLE_TIME (30000 ms) since the last use, yields a
        // new UUID. The time is refreshed on each use, so steady activity keeps the same ssid.
        if (digSsid == null) {
            createSsid();
        } else {
            Long current = System.currentTimeMillis();
            Long delta = current - ssidBornTime;
            // Example: an ssid made at t=0 and used at t=20000 gives delta 20000, which is not
            // above 30000, so it is kept and its time moves to 20000; a use at t=55000 gives delta
            // 35000 and yields a new UUID.
            if (delta > DigCfg.SSID_AVAILABLE_TIME) { // 超过30s，重新生成
                createSsid();
            } else {
                ssidBornTime = current;
            }
        }
        return digSsid;
    }

    private void createSsid() {
        digSsid = String.valueOf(UUID.randomUUID());
        ssidBornTime = System.currentTimeMillis();
    }

    /**
     * Returns "" when the map is null or lacks the key; a key that is present with a null value
     * returns null.
     */
    private String getValueFromDataMap(String key, Map<String, String> dataMap) {
        String value = "";
        if (null != dataMap && dataMap.containsKey(key)) {
            value = dataMap.get(key);
        }
        return value;
    }

    /**
     * DigCallBack results from the upload clients are only logged; failed events are not retried
     * here.
     */
    @Override
    public void success() {
        LogUtil.d(TAG, "=====>success");
    }

    @Override
    public void error(Throwable throwable) {
        LogUtil.d(TAG, "=====>error:" + throwable);
    }

    /**
     * Returns "" rather than null when there is no param or no server, which is the case init
     * tests for.
     */
    private String getDigServer() {
        if (initParam != null && !TextUtils.isEmpty(initParam.getDigServer())) {
            return initParam.getDigServer();
        }
        return "";
    }

    @Override
    public void release() {
        // quitSafely lets messages already due finish before the looper stops. The internal send
        // methods check their client for null, so any that run after the fields below are cleared
        // post nothing.
        if (mSaveDataThread != null) {
            mSaveDataThread.quitSafely();
            mSaveDataThread = null;
        }
        // Clearing the ssid makes the first event after a new init start a fresh session.
        digSsid = null;
        mUploadClient = null;
        mDelaySendClient = null;
        mSaveDataHandler = null;
        isInited = false;
    }

    @Override
    public String getServerType() {
        return getDigServer();
    }

    @Override
    public boolean isPrintLogCat() {
        // Logcat output stays off until init has supplied a param.
        return initParam != null ? initParam.isLogEnable() : false;
    }

    /**
     * Pairs the request header with the item list that assembleData builds; both send methods
     * require both fields to be non-null.
     */
    private static class DataWrapper {
        List<DigPostItemData> itemPostData;
        DigParams digParams;

        @Override
        public String toString() {
            return "DataWrapper{" +
                    "itemPostData=" + itemPostData +
                    ", digParams=" + digParams +
                    '}';
        }
    }
}
