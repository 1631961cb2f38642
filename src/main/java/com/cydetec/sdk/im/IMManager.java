/*
 * IMManager is a lazily created singleton that starts and stops the IM SDK and hands out its
 * shared helpers. initIM stores the context and parameters, then prepares the database, network
 * layer, risk and account-config managers, log upload and event dispatcher, and starts the
 * long-link proxy. It then starts a chain: time sync, then OAuth token check and user config sync,
 * then conversation sync, account list fetch and expired-message cleanup. The IM service is
 * started once the conversation step reports back, whether it succeeded or failed. closeIM undoes
 * the registrations and stops the services. Most other methods read mIMParam and mContext
 * directly, so initIM must run first.
 */
package com.cydetec.sdk.im;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import androidx.core.util.Pair;

import com.cydetec.common.log.LogSdk;
import com.cydetec.common.log.Logg;
import com.cydetec.common.log.upload.UploadCallback;
import com.cydetec.common.log.upload.UploadDependency;
import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.common.utils.io.CloseableUtil;
import com.cydetec.common.utils.json.JsonTools;
import com.cydetec.sdk.IM;
import com.cydetec.sdk.im.bean.AccountListBean;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.bean.IMPushInfo;
import com.cydetec.sdk.im.bean.LoginInvalidInfo;
import com.cydetec.sdk.im.bean.UserConfigBean;
import com.cydetec.sdk.im.bean.VerifactionCodeConvInfoBean;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.db.DBManager;
import com.cydetec.sdk.im.event.IMEventBus;
import com.cydetec.sdk.im.event.IMUserConfigUpdateEvent;
import com.cydetec.sdk.im.event.MarsNetDetectionEvent;
import com.cydetec.sdk.im.event.MsgUnreadEvent;
import com.cydetec.sdk.im.exception.IMException;
import com.cydetec.sdk.im.function.MsgFileUploadManager;
import com.cydetec.sdk.im.function.OfficialAccountConfigManager;
import com.cydetec.sdk.im.itf.ConvMsgUnreadFilter;
import com.cydetec.sdk.im.itf.HttpConfig;
import com.cydetec.sdk.im.itf.IIM;
import com.cydetec.sdk.im.itf.IObtainCityIdDependency;
import com.cydetec.sdk.im.itf.IPushProxy;
import com.cydetec.sdk.im.itf.IStatisticalDependency;
import com.cydetec.sdk.im.itf.IUIDependency;
import com.cydetec.sdk.im.itf.MsgCustomProcessor;
import com.cydetec.sdk.im.itf.NoticeMsgProcessingProxy;
import com.cydetec.sdk.im.net.IMNetManager;
import com.cydetec.sdk.im.net.api.IMUri;
import com.cydetec.sdk.im.net.response.AccountConfigInfo;
import com.cydetec.sdk.im.net.response.BaseResponse;
import com.cydetec.sdk.im.net.response.BaseResponseInfo;
import com.cydetec.sdk.im.net.response.ConvConfigList;
import com.cydetec.sdk.im.net.response.StrongeRemindOptionBean;
import com.cydetec.sdk.im.net.response.TimeConfigInfo;
import com.cydetec.sdk.im.net.response.UserConfigInfo;
import com.cydetec.sdk.im.net.response.UserConfigResponse;
import com.cydetec.sdk.im.param.IMParam;
import com.cydetec.sdk.im.param.OauthInfo;
import com.cydetec.sdk.im.service.IMService;
import com.cydetec.sdk.im.service.MsgSyncService;
import com.cydetec.sdk.im.util.AppUtils;
import com.cydetec.sdk.im.util.IMActivityLifecycleCallbacks;
import com.cydetec.sdk.im.util.IMExecutor;
import com.cydetec.sdk.im.util.StatisticalUtil;
import com.cydetec.sdk.im.util.UserConfigSP;
import com.cydetec.sdk.im.util.risk.RiskManager;
import com.cydetec.sdk.mars.MarsLongLinkIdentify;
import com.cydetec.sdk.mars.MarsLongLinkIdentifyListener;
import com.cydetec.sdk.mars.MarsNetDetectionListener;
import com.cydetec.sdk.mars.MarsPushData;
import com.cydetec.sdk.mars.MarsPushDataListener;
import com.cydetec.sdk.mars.MarsServiceProfile;
import com.cydetec.sdk.mars.MarsServiceProxy;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.msgpack.core.MessagePack;
import org.msgpack.core.MessageUnpacker;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

/**
 * Serves as the IIM entry point and the push proxy. As IStatisticalDependency it passes statistics
 * calls on to an optional outside dependency set through setStatisticalDependency.
 */
public class IMManager implements IIM, IPushProxy, IStatisticalDependency {
    private static final String TAG = "IMManager";
    /**
     * volatile so the double-checked locking in getInstance never hands another thread a partly
     * built instance.
     */
    private static volatile IMManager sInstance;

    /**
     * Passed unchanged as the last argument of MarsServiceProxy.startActiveCheck.
     */
    private static final int NET_CHECK_PING = 1;
    /**
     * 86400 × 1000 = 86,400,000 ms. syncConv uses it as the age after which a full conversation
     * sync is done instead of a config-only update.
     */
    private static final long ONE_DAY = 86400 * 1000;

    private Context mContext;
    private boolean mIsInitialized;
    private IMEventDispatcher mIMEventDispatcher;
    private IMParam mIMParam;
    private MsgCustomProcessor mMsgCustomProcessor;
    private NoticeMsgProcessingProxy mNoticeMsgProcessingProxy;
    private ConvImpl mConvImpl;
    private MsgImpl mMsgImpl;
    private UserImpl mUserImpl;
    private DraftImpl mDraftImpl;
    private Application mApplication;
    private IMActivityLifecycleCallbacks mActivityLifecycleCallbacks;
    private IStatisticalDependency mStatisticalDependency;
    private ConvMsgUnreadFilter mConvMsgUnreadFilter;
    private IUIDependency mUIDependency;
    /**
     * Reset to the wall clock on every initIM, so after a re-init it holds the latest start time.
     */
    public long startInitTime = 0;
    /**
     * Only read in initIM; while it is false, each initIM reports the app launch event.
     */
    private boolean isTrigerCloseEvent;
    private HttpConfig mHttpConfig;
    /**
     * Built lazily by getMsgSyncService and quit and cleared by closeIMService, so the next
     * request after a close builds a fresh one.
     */
    private MsgSyncService mMsgSyncService;

    /**
     * Keyed by conversation id; the three accessor methods at the end of the class are the only
     * code shown that touches it.
     */
    private Map<String, VerifactionCodeConvInfoBean> mVerifactionCodeConvInfoBeansMap = new HashMap<>();
    private IObtainCityIdDependency mObtainCityIdDependency;
    /**
     * Kept apart from mContext because the IM service is started with this context once
     * conversation sync finishes.
     */
    private Context mPluginContext;

    private IMManager() {

    }

    /**
     * Double-checked locking: the unsynchronized first check skips the lock once the instance
     * exists, and the second check inside the lock stops two threads from each building one.
     */
    public static IMManager getInstance() {
        if (sInstance == null) {
            synchronized (IMManager.class) {
                if (sInstance == null) {
                    sInstance = new IMManager();
                }
            }
        }
        return sInstance;
    }

    public Context getContext() {
        return mContext;
    }

    @Override
    public void initCoreProcess(Context context, String coreProcessName) {

    }

    public Context getPluginContext() {
        return mPluginContext;
    }

    public IMParam getIMParam() {
        return mIMParam;
    }

    public IObtainCityIdDependency getObtainCityIdDependency() {
        return mObtainCityIdDependency;
    }

    @Override
    public void setObtainCityIdDependency(IObtainCityIdDependency obtainCityIdDependency) {
        mObtainCityIdDependency = obtainCityIdDependency;
    }

    @Override
    public void startActiveCheck() {
        // Reads the parameters through the singleton, so calling this before initIM has set them
        // fails.
        MarsServiceProfile marsServiceProfile = IMUri.getMarsServiceProfile(IMManager.getInstance().getIMParam().serverEnv);
        Logg.d(TAG, "startActiveCheck,marsServiceProfile:" + JsonTools.toPrettyJsonString(marsServiceProfile));

        // Hosts and ports below are paired by index: the IM HTTP base and a public host use the
        // default HTTP port, while the long-link host uses the first port in the profile.
        String[] longLinkCheckHosts = new String[]{
                IMUri.getHostBase(mIMParam.serverEnv),
                marsServiceProfile.longLinkHost,
                "www.baidu.com"
        };
        int[] longLinkCheckPorts = new int[]{IMUri.DEFAULT_HTTP_PORT, marsServiceProfile.longLinkPorts[0], IMUri.DEFAULT_HTTP_PORT};

        // The short-link check uses the same pairing, without the long-link host.
        String[] shortLinkCheckHosts = new String[]{IMUri.getHostBase(mIMParam.serverEnv), "www.baidu.com"};
        int[] shortLinkCheckPorts = new int[]{IMUri.DEFAULT_HTTP_PORT, IMUri.DEFAULT_HTTP_PORT};

        MarsServiceProxy.sInstance.startActiveCheck(longLinkCheckHosts, longLinkCheckPorts,
                shortLinkCheckHosts, shortLinkCheckPorts, NET_CHECK_PING);
    }

    @Override
    public void cancelActiveCheck() {
        MarsServiceProxy.sInstance.cancelActiveCheck();
    }

    @Override
    public void registerMarsNetDetectionListener(MarsNetDetectionListener listener) {
        getIMEventDispatcher().registerMarsNetDetectionListener(listener);
    }

    @Override
    public void unregisterMarsNetDetectionListener(MarsNetDetectionListener listener) {
        getIMEventDispatcher().unregisterMarsNetDetectionListener(listener);
    }

    /**
     * Null until initIM has stored parameters.
     */
    public String getUserId() {
        if (mIMParam == null) {
            return null;
        }
        return mIMParam.ucid;
    }

    public String getCityCode() {
        if (mIMParam == null) {
            return null;
        }
        return mIMParam.cityCode;
    }

    /**
     * Does nothing before initIM. syncUserConfig reads the city code when it runs, so a change
     * made here affects the next config sync.
     */
    public void setCityCode(String cityCode) {
        if (mIMParam == null) {
            return;
        }
        mIMParam.cityCode = cityCode;
    }

    /**
     * Falls back to the raw device clock when nothing has been initialized, since the stored
     * offset needs a context.
     */
    public long getLocalCalibrationTime() {
        if (mContext == null) {
            return System.currentTimeMillis();
        }
        return getLocalCalibrationTime(mContext);
    }

    /**
     * Adds the offset stored by syncTimeConfig. For example, if the server reported 10,800 while
     * the device read 10,000, the offset is 800, so a later device time of 20,000 yields 20,800.
     */
    public long getLocalCalibrationTime(Context context) {
        long timeDifference = UserConfigSP.getInstance(context).getServerTimeDifference();
        return System.currentTimeMillis() + timeDifference;
    }

    public HttpConfig getHttpConfig() {
        return mHttpConfig;
    }

    public void setHttpConfig(HttpConfig httpConfig) {
        mHttpConfig = httpConfig;
    }

    @Override
    public void initIM(Context context, IMParam param, IUIDependency uiDependency) {
        initIM(context, context, param, uiDependency);
    }

    @Override
    public void initIM(Context context, Context pluginContext, IMParam param, IUIDependency uiDependency) {
        // Null arguments are ignored without logging. uiDependency may be null.
        if (context == null || pluginContext == null || param == null) {
            return;
        }
        // A repeat call with equal parameters returns early. Different parameters first tear down
        // the previous session through closeIM, then start the new one.
        if (mIsInitialized) {
            if (mIMParam != null) {
                if (mIMParam.equals(param)) {
                    Logg.i(TAG, "initIM repeat");
                    return;
                } else {
                    closeIM();
                }
            }
        }
        // The flag is set before any setup step, so a closeIM during or after the setup below
        // still goes through its teardown.
        mIsInitialized = true;
        mPluginContext = pluginContext;
        mUIDependency = uiDependency;
        mContext = context;

        if (!isTrigerCloseEvent) {
            StatisticalUtil.onAppLaunchEvent();
        }
        startInitTime = System.currentTimeMillis();
        // The caller's IMParam object is changed in place: ua is always overwritten, and ucid is
        // replaced by the OAuth user_id when one is present.
        param.ua = AppUtils.getIMSDKUserAgent(context);
        if (param.oauthInfo != null && !TextUtils.isEmpty(param.oauthInfo.user_id)) {
            param.ucid = param.oauthInfo.user_id;
        }
        this.mIMParam = param;
        // Resets a static timestamp on IM to 0 for each new session.
        IM.sLastConvConfigUpdateTime = 0;
        UserConfigSP.getInstance(mContext).setIMParam(mIMParam);
        UserConfigSP.getInstance(mContext).setUserID(mIMParam.ucid);
        UserConfigSP.getInstance(mContext).setDev(mIMParam.isDebugPackage());
        //init env
        DBManager.getInstance().initDB(mContext, mIMParam.ucid, mIMParam.isDebugPackage());
        IMNetManager.getInstance().init(mIMParam.serverEnv);
        RiskManager.getInstance().init(context);
        OfficialAccountConfigManager.getInstance().init(mContext);
        initLogUploadDependency();
        // Paired with the unregister call in closeIM.
        getIMEventDispatcher().register();
        //init mars
        initMarsService(mContext);
        //init data
        syncTimeConfig();
        if (mIMParam.needUploadAppEvent) {
            uploadAppEnterEvent();
        }
        // Registered last; closeIM removes the listener only while mActivityLifecycleCallbacks is
        // non-null.
        registerActivityLifecycleCallbacks(mContext);
    }

    private void registerActivityLifecycleCallbacks(Context context) {
        // Uses the context directly when it is already the Application; otherwise takes its
        // application context, which is cast to Application.
        if (context instanceof Application) {
            mApplication = (Application) context;
        } else {
            mApplication = (Application) context.getApplicationContext();
        }
        mActivityLifecycleCallbacks = new IMActivityLifecycleCallbacks(context, new IMActivityLifecycleCallbacks.ForegroundChangeListener() {
            @Override
            public void onForegroundChanged(boolean isForeground) {
                StatisticalUtil.onAppForegroundChangeEvent(isForeground);
                // On return to the foreground, only the server time offset is refreshed. Passing
                // null skips the token check and config chain that the no-argument syncTimeConfig
                // runs.
                if (isForeground) {
                    syncTimeConfig(null);
                    if (mIMParam.needUploadAppEvent) {
                        uploadAppEnterEvent();
                    }
                }
            }
        });
        mApplication.registerActivityLifecycleCallbacks(mActivityLifecycleCallbacks);
    }

    private void initLogUploadDependency() {
        LogSdk.setUcId(mIMParam.ucid);
        LogSdk.setUploadDependency(new UploadDependency() {
            @Override
            public void uploadLog(File logFile, final UploadCallback callback) {
                // The log file is sent as a multipart form part named "log", with the file's own
                // name.
                RequestBody logRq = RequestBody.create(MultipartBody.FORM, logFile);
                MultipartBody.Part logPart = MultipartBody.Part.createFormData("log", logFile.getName(), logRq);
                // The upload runs on the IM executor, and the callback is invoked on the main
                // thread.
                IMNetManager.getInstance().getMediaApi().uploadLog(logPart).subscribeOn(Schedulers.from(IMExecutor.getIMExecutor()))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<BaseResponseInfo>() {
                            @Override
                            public void call(BaseResponseInfo info) {
                                if (callback != null) {
                                    // errno 0 counts as success and is reported as a null
                                    // exception. Any other result is reported as an error carrying
                                    // the server's error text, or an empty text if there was no
                                    // response body.
                                    if (info != null && info.errno == 0) {
                                        callback.onUploadFinished(null);
                                        Logg.i(TAG, "uploadLogSuccess");
                                    } else {
                                        callback.onUploadFinished(new Exception(new Throwable("upload log error:" + (info != null ? info.error : ""))));
                                        Logg.i(TAG, "uploadLogFailed result error");
                                    }
                                }
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                if (callback != null) {
                                    callback.onUploadFinished(new Exception(throwable));
                                    Logg.i(TAG, "uploadLogFailed by exception");
                                }
                            }
                        });
            }
        });
    }

    @Override
    public synchronized void closeIM() {
        if (!mIsInitialized) {
            return;
        }
        mIsInitialized = false;
        if (mActivityLifecycleCallbacks != null) {
            mApplication.unregisterActivityLifecycleCallbacks(mActivityLifecycleCallbacks);
            mActivityLifecycleCallbacks = null;
        }
        //clear data
        MsgFileUploadManager.getInstance().clear();
        getIMEventDispatcher().unregister();
        // Processors set by the host are cleared, so they must be set again after the next initIM.
        // The statistics dependency and the notice proxy are kept.
        mConvMsgUnreadFilter = null;
        mMsgCustomProcessor = null;
        DBManager.getInstance().close();
        UserConfigSP.getInstance(mContext).setIMParam(null);
        closeIMService();
    }

    @Override
    public void setStatisticalDependency(IStatisticalDependency statisticalDependency) {
        this.mStatisticalDependency = statisticalDependency;
    }

    @Override
    public void onMsgSendFailedEvent(long agoraMsgId, String convId, int convType, String sessionId,
                                     String sourcePlatform, String fromApp) {
        // Each forwarding method below silently drops the event while no statistics dependency is
        // set.
        if (mStatisticalDependency == null) {
            return;
        }
        mStatisticalDependency.onMsgSendFailedEvent(agoraMsgId, convId, convType, sessionId, sourcePlatform, fromApp);
    }

    @Override
    public void onMsgSyncDurationEvent(String syncType, long startTime, long endTime, long duration,
                                       int errno, long clientMaxId, String maxIdApp) {
        if (mStatisticalDependency == null) {
            return;
        }
        mStatisticalDependency.onMsgSyncDurationEvent(syncType, startTime, endTime, duration, errno, clientMaxId, maxIdApp);
    }

    @Override
    public void onConvSyncDurationEvent(long duration, int isCache) {
        if (mStatisticalDependency == null) {
            return;
        }
        mStatisticalDependency.onConvSyncDurationEvent(duration, isCache);
    }

    @Override
    public void onMsgSyncCostTimeEvent(int isActive, int isRealTime, long costTimelen, String channelType, boolean channelTypeConv, int appLifeCycle, long syncTimeLatency) {
        if (mStatisticalDependency == null) {
            return;
        }
        mStatisticalDependency.onMsgSyncCostTimeEvent(isActive, isRealTime, costTimelen, channelType, channelTypeConv, appLifeCycle, syncTimeLatency);
    }

    @Override
    public void onCreateConvFailedEvent(String sessionId, int type, boolean needSendMsg, int msgRange,
                                        String bizParam, int isNonActive, int enterSource, String fromApp) {
        if (mStatisticalDependency == null) {
            return;
        }
        mStatisticalDependency.onCreateConvFailedEvent(sessionId, type, needSendMsg, msgRange, bizParam, isNonActive, enterSource, fromApp);
    }

    @Override
    public void onUniversalEvent(String eventId, Map<String, String> params) {
        if (mStatisticalDependency == null) {
            return;
        }
        // Universal events are also suppressed when the stored user config has wholelink_dig_close
        // set. They are still forwarded when no config has been stored yet.
        UserConfigInfo userConfigInfo = UserConfigSP.getInstance(mContext).getMsgConfig();
        if (userConfigInfo == null || !userConfigInfo.wholelink_dig_close) {
            mStatisticalDependency.onUniversalEvent(eventId, params);
        }
    }

    public boolean isInitialized() {
        return mIsInitialized;
    }

    public void uploadAppEnterEvent() {
        // Reports app entry. A success is only logged, and failures are only logged; nothing is
        // retried.
        IMNetManager.getInstance().getMsgApi().uploadAppEnterEvent().subscribeOn(IMExecutor.getIMScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponse>() {
                    @Override
                    public void call(BaseResponse responseBaseResponse) {
                        if (responseBaseResponse != null && responseBaseResponse.errno == 0) {
                            Logg.d(TAG, "uploadAppEventEnterSuccess");
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Logg.e(TAG, "syncTimeConfig error", throwable);
                    }
                });
    }

    /**
     * Runs on the IM scheduler and delivers on the main thread. The callback receives every
     * response, including a non-zero errno, and errors arrive wrapped in IMException.
     */
    public void syncTimeConfig(final CallBackListener<BaseResponse<TimeConfigInfo>> callBackListener) {
        IMNetManager.getInstance().getMsgApi().syncTimeConfig().subscribeOn(IMExecutor.getIMScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponse<TimeConfigInfo>>() {
                    @Override
                    public void call(BaseResponse<TimeConfigInfo> responseBaseResponse) {
                        if (responseBaseResponse != null && responseBaseResponse.errno == 0 && responseBaseResponse.data != null) {
                            TimeConfigInfo timeConfigInfo = responseBaseResponse.data;
                            if (timeConfigInfo != null) {
                                // The offset is server time minus the device time when the
                                // response is handled, so network delay is included. For example,
                                // server 10,000 and device 9,200 give 800.
                                long currentTimestamp = System.currentTimeMillis();
                                long serverTimestamp = timeConfigInfo.timestamp;
                                long timeDifference = serverTimestamp - currentTimestamp;
                                Logg.i(TAG, "syncUserConfig,timeDifference = " + timeDifference);
                                UserConfigSP.getInstance(mContext).setServerTimeDifference(timeDifference);
                                // The offset is kept both in preferences, which
                                // getLocalCalibrationTime reads, and on the live parameters.
                                mIMParam.timeDifference = timeDifference;
                            }
                        }
                        if (callBackListener != null) {
                            callBackListener.onResponse(responseBaseResponse);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Logg.e(TAG, "syncTimeConfig error", throwable);
                        if (callBackListener != null) {
                            callBackListener.onError(new IMException(throwable));
                        }
                    }
                });
    }

    /**
     * Whether time sync succeeds or fails, the chain goes on to the token check and then the user
     * config sync.
     */
    public void syncTimeConfig() {
        syncTimeConfig(new CallBackListener<BaseResponse<TimeConfigInfo>>() {
            @Override
            public void onResponse(BaseResponse<TimeConfigInfo> response) {
                refreshOauthToken();
                syncUserConfig();
            }

            @Override
            public void onError(IMException e) {
                refreshOauthToken();
                syncUserConfig();
            }
        });
    }

    private void refreshOauthToken() {
        // Does nothing without OAuth info or when update_time or expires_in is 0.
        OauthInfo oauthInfo = mIMParam.oauthInfo;
        if (oauthInfo == null) {
            return;
        }
        if (oauthInfo.update_time == 0 || oauthInfo.expires_in == 0) {
            return;
        }
        long calibrationTime = getLocalCalibrationTime();
        // The expiry is update_time + expires_in, compared with the calibrated clock. For example,
        // update_time 1,000 and expires_in 600 give an expiry of 1,600, and a calibrated time of
        // 1,250 leaves 350.
        long remainTime = (oauthInfo.update_time + oauthInfo.expires_in) - calibrationTime;
        if (remainTime <= 0) {
            // An expired token posts a LoginInvalidInfo and does not try a refresh.
            IMEventBus.get().post(new LoginInvalidInfo(41201, "oauth token expired!"));
            return;
        }
        // A refresh happens only in the last half of the lifetime. With expires_in 600, a
        // remaining 350 (more than 300) skips the refresh, while a remaining 250 refreshes.
        long needRefreshTime = oauthInfo.expires_in / 2;
        boolean needRefresh = remainTime <= needRefreshTime;
        if (!needRefresh) {
            return;
        }
        IMNetManager.getInstance().getUserApi().refreshOauth(oauthInfo.refresh_token).subscribeOn(IMExecutor.getIMScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponse<OauthInfo>>() {
                    @Override
                    public void call(BaseResponse<OauthInfo> response) {
                        // A null response, a non-zero errno or missing data each only log an
                        // error, keeping the old token.
                        if (response == null) {
                            Logg.e(TAG, "refreshOauthToken failed,response is null");
                            return;
                        }
                        if (response.errno != 0) {
                            Logg.e(TAG, "refreshOauthToken failed,error: %s", response.error);
                            return;
                        }
                        OauthInfo oauthInfo = response.data;
                        if (oauthInfo == null) {
                            Logg.e(TAG, "refreshOauthToken failed,data is null");
                            return;
                        }
                        // The new token replaces the one on the live parameters and is posted on
                        // the event bus for subscribers.
                        mIMParam.oauthInfo = oauthInfo;
                        IMEventBus.get().post(oauthInfo);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Logg.e(TAG, "refreshOauthToken error", throwable);
                    }
                });
    }

    private void syncUserConfig() {
        // zip waits for both the user config and the remind option responses and merges them into
        // one UserConfigBean. If either request errors, the error branch runs instead.
        Observable.zip(IMNetManager.getInstance().getMsgApi().syncUserConfig(IMManager.getInstance().getCityCode()),
                IMNetManager.getInstance().getMsgApi().syncRemindOptionConfig(),
                new Func2<UserConfigResponse, BaseResponse<StrongeRemindOptionBean>, UserConfigBean>() {
                    @Override
                    public UserConfigBean call(UserConfigResponse userConfigResponse, BaseResponse<StrongeRemindOptionBean> strongeRemindOptionBeanBaseResponse) {
                        return new UserConfigBean(userConfigResponse, strongeRemindOptionBeanBaseResponse);
                    }
                }).subscribeOn(IMExecutor.getIMScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<UserConfigBean>() {
                    @Override
                    public void call(UserConfigBean userConfigBean) {
                        Logg.i(TAG, "syncUserConfig,config:%s", JsonTools.toJson(userConfigBean));
                        if (userConfigBean != null) {
                            UserConfigResponse userConfigResponse = userConfigBean.userConfigResponse;
                            // Each half is applied on its own: a failed user config does not stop
                            // a valid remind option from being stored, and the reverse also holds.
                            if (userConfigResponse != null && userConfigResponse.errno == 0 && userConfigResponse.data != null) {
                                UserConfigSP.getInstance(mContext).setMsgConfig(userConfigResponse.data);
                                // A new config is stored, then announced as a config update and an
                                // unread-count event.
                                IMEventBus.get().post(new IMUserConfigUpdateEvent(userConfigResponse.data));
                                IMEventBus.get().post(new MsgUnreadEvent());
                            }
                            BaseResponse<StrongeRemindOptionBean> strongeRemindOptionBeanBaseResponse = userConfigBean.strongeRemindOptionBeanBaseResponse;
                            if (strongeRemindOptionBeanBaseResponse != null && strongeRemindOptionBeanBaseResponse.errno == 0 && strongeRemindOptionBeanBaseResponse.data != null) {
                                UserConfigSP.getInstance(mContext).setMsgConfigStrongeRemind(strongeRemindOptionBeanBaseResponse.data);
                            }
                        }
                        // Data sync runs whether or not the config sync succeeded, so the chain
                        // always reaches conversation sync.
                        syncData();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Logg.e(TAG, "syncUserConfig error", throwable);
                        syncData();
                    }
                });
    }

    private void syncData() {
        syncConv();
        syncAccountList();
        clearExpiredData();
    }

    private void syncConv() {
        long currentTimeStamp = System.currentTimeMillis();
        long lastUpdateTimestamp = UserConfigSP.getInstance(mContext).getConvUpdateTime();
        // A full sync runs when no update time is stored (0) or the last one is at least ONE_DAY
        // old. For example, a last update 10 hours ago takes the config-only path.
        boolean needSyncAllConv = lastUpdateTimestamp == 0 || (currentTimeStamp - lastUpdateTimestamp >= ONE_DAY);
        if (!needSyncAllConv) {
            getConvImpl().updateConvConfig(new CallBackListener<Pair<ConvConfigList, AccountConfigInfo>>() {
                @Override
                public void onResponse(Pair<ConvConfigList, AccountConfigInfo> response) {
                    // Both branches start the IM service on success and on error alike, so a
                    // failed sync never keeps it from starting.
                    initIMService(mPluginContext);
                }

                @Override
                public void onError(IMException e) {
                    initIMService(mPluginContext);
                }
            });
        } else {
            getConvImpl().syncConv(new CallBackListener<List<ConvBean>>() {
                @Override
                public void onResponse(List<ConvBean> dataList) {
                    initIMService(mPluginContext);
                }

                @Override
                public void onError(IMException e) {
                    initIMService(mPluginContext);
                }
            });
        }
    }

    private void syncAccountList() {
        // The fetched account list is only logged here, and errors are only logged.
        getUserImpl().fetchAccountList(new CallBackListener<AccountListBean>() {
            @Override
            public void onResponse(AccountListBean response) {
                Logg.i(TAG, "syncAccountList = " + JsonTools.toJson(response));
            }

            @Override
            public void onError(IMException e) {
                Logg.e(TAG, "syncAccountList error", e);
            }
        });
    }

    private void clearExpiredData() {
        getMsgImpl().clearLocalExpiredMsgs();
    }

    private void initIMService(Context context) {
        // Started with the plugin context, which initIM set to the main context when no separate
        // one is given.
        IMService.startIMService(context);
    }

    private void initMarsService(Context context) {
        IMParam imParam = IMManager.getInstance().getIMParam();
        // The long-link proxy gets a new MarsServiceProfile copied field by field from the
        // environment's profile, together with an identify built from the current parameters.
        MarsServiceProfile marsServiceProfile = IMUri.getMarsServiceProfile(imParam.serverEnv);
        Logg.d(TAG, "initMarsService,marsServiceProfile:" + JsonTools.toPrettyJsonString(marsServiceProfile));
        MarsLongLinkIdentify marsLongLinkIdentify = IMUri.getMarsLongLinkIdentify(imParam);
        MarsServiceProfile profile = new MarsServiceProfile(marsServiceProfile.magic,
                marsServiceProfile.productID, marsServiceProfile.longLinkHost, marsServiceProfile.longLinkPorts,
                marsServiceProfile.shortLinkPort, marsServiceProfile.isSSLEnable, marsServiceProfile.isCheckCrt);
        // The listener registrations below go through MarsServiceProxy.sInstance, so they follow
        // init.
        MarsServiceProxy.init(context, profile, marsLongLinkIdentify);
        MarsServiceProxy.sInstance.registerMarsPushDataListener(new MarsPushDataListener() {
            @Override
            public void onMarsPushDataArrived(MarsPushData marsPushData) {
                // Non-null push data is reposted as-is on the IM event bus. Network detection
                // results are wrapped in MarsNetDetectionEvent.
                if (marsPushData == null) {
                    return;
                }
                IMEventBus.get().post(marsPushData);
            }
        });

        MarsServiceProxy.sInstance.registerMarsNetDetectionListener(new MarsNetDetectionListener() {
            @Override
            public void reportSignalDetectResults(String detectResult) {
                IMEventBus.get().post(new MarsNetDetectionEvent(detectResult));
            }
        });

        MarsServiceProxy.sInstance.registerMarsLongLinkIdentifyListener(new MarsLongLinkIdentifyListener() {
            @Override
            public void onMarsLongLinkIdentifyResponse(byte[] bytes) {
                if (bytes == null) {
                    return;
                }
                // The identify reply is read as a MessagePack map in fixed order: a key and an int
                // code, then a key and a string message. The map size is not checked, and a
                // different layout throws IOException, which ends handling without posting
                // anything.
                MessageUnpacker messageUnpacker = MessagePack.newDefaultUnpacker(bytes);
                try {
                    messageUnpacker.unpackMapHeader();
                    String keyErrcode = messageUnpacker.unpackString();//errcode
                    int errcode = messageUnpacker.unpackInt();
                    String keyErrmsg = messageUnpacker.unpackString();//errmsg
                    String errmsg = messageUnpacker.unpackString();
                    Logg.d(TAG, "onMarsLongLinkIdentifyResponse," + keyErrcode + " = " + errcode);
                    Logg.d(TAG, "onMarsLongLinkIdentifyResponse," + keyErrmsg + " = " + errmsg);
                    // Only code 10102 posts a LoginInvalidInfo; any other non-zero code is only
                    // logged.
                    if (errcode != 0) {
                        if (errcode == 10102) {// login invalid
                            IMEventBus.get().post(new LoginInvalidInfo(errcode, errmsg));
                        }
                    }
                } catch (IOException e) {

                } finally {
                    // The unpacker is closed on every path, including after a parse failure.
                    CloseableUtil.closeSilently(messageUnpacker);
                }
            }
        });
    }

    /**
     * Stops the IM service first, releases the long-link proxy only while it reports running, then
     * quits and clears the sync service.
     */
    private synchronized void closeIMService() {
        IMService.stopIMService();
        if (MarsServiceProxy.isRunning) {
            MarsServiceProxy.release();
        }
        if (mMsgSyncService != null) {
            mMsgSyncService.quit();
            mMsgSyncService = null;
        }

    }

    /**
     * Each helper getter below creates its object on first call, without locking, and keeps it in
     * a field for later calls.
     */
    public IMEventDispatcher getIMEventDispatcher() {
        if (mIMEventDispatcher == null) {
            mIMEventDispatcher = new IMEventDispatcher();
        }
        return mIMEventDispatcher;
    }

    public ConvImpl getConvImpl() {
        if (mConvImpl == null) {
            mConvImpl = new ConvImpl();
        }
        return mConvImpl;
    }

    public MsgImpl getMsgImpl() {
        if (mMsgImpl == null) {
            mMsgImpl = new MsgImpl();
        }
        return mMsgImpl;
    }

    public UserImpl getUserImpl() {
        if (mUserImpl == null) {
            mUserImpl = new UserImpl();
        }
        return mUserImpl;
    }

    public DraftImpl getDraftImpl() {
        if (mDraftImpl == null) {
            mDraftImpl = new DraftImpl();
        }
        return mDraftImpl;
    }

    public MsgCustomProcessor getMsgCustomProcessor() {
        return mMsgCustomProcessor;
    }

    @Override
    public void setMsgCustomProcessor(MsgCustomProcessor msgCustomProcessor) {
        this.mMsgCustomProcessor = msgCustomProcessor;
    }

    public NoticeMsgProcessingProxy getNoticeMsgProcessingProxy() {
        return mNoticeMsgProcessingProxy;
    }

    @Override
    public void setNoticeMsgProcessingProxy(NoticeMsgProcessingProxy proxy) {
        this.mNoticeMsgProcessingProxy = proxy;
    }

    public MarsServiceProxy getMarsServiceProxy() {
        return MarsServiceProxy.sInstance;
    }

    public MsgSyncService getMsgSyncService() {
        // Returns null before initIM, since the service needs the context and ucid.
        if (mContext == null || mIMParam == null) {
            Logg.e(TAG, "getMsgSyncService error,must initIM first");
            return null;
        }
        if (mMsgSyncService == null) {
            // Double-checked creation under a lock on the MsgSyncService class.
            synchronized (MsgSyncService.class) {
                if (mMsgSyncService == null) {
                    mMsgSyncService = new MsgSyncService(mContext, mIMParam.ucid);
                }
            }
        }
        // A service whose isAlive reports false is replaced with a new one for the same ucid,
        // outside the lock.
        if (!mMsgSyncService.isAlive()) {
            Logg.w(TAG, "mMsgSyncService thread is not alive");
            mMsgSyncService = new MsgSyncService(mContext, mIMParam.ucid);
        }
        return mMsgSyncService;
    }

    /**
     * The installed filter, if any, narrows the list first, then the unReadCount values are
     * summed. For example, counts 2, 0 and 5 give 7, or 2 if the filter drops the third
     * conversation. A null or empty list gives 0.
     */
    public int getRealUnreadMsgCount(List<ConvBean> data) {
        int unreadMsgCount = 0;
        if (mConvMsgUnreadFilter != null) {
            data = mConvMsgUnreadFilter.filterUnreadMsgConv(data);
        }
        if (CollectionUtil.isEmpty(data)) {
            return unreadMsgCount;
        }

        for (ConvBean convBean : data) {
            unreadMsgCount += convBean.unReadCount;
        }
        return unreadMsgCount;
    }

    @Override
    public void setIMPushInfo(IMPushInfo imPushInfo) {
        // Passes the push info and the stored context to MsgImpl, which does the filtering.
        getMsgImpl().filterIMPushInfo(mContext, imPushInfo);
    }

    @Override
    public void setConvMsgUnreadFilter(ConvMsgUnreadFilter convMsgUnreadFilter) {
        this.mConvMsgUnreadFilter = convMsgUnreadFilter;
    }

    public VerifactionCodeConvInfoBean getVerifactionCodeConvInfoBean(String convId) {
        // Returns null when no entry exists for the conversation id.
        return mVerifactionCodeConvInfoBeansMap.get(convId);
    }

    public void removeVerifactionCodeConvInfoBean(String convId) {
        mVerifactionCodeConvInfoBeansMap.remove(convId);
    }

    public void addVerifactionCodeConvInfoBean(String convId, VerifactionCodeConvInfoBean infoBean) {
        // A second put for the same conversation id replaces the earlier entry.
        mVerifactionCodeConvInfoBeansMap.put(convId, infoBean);
    }

    public IUIDependency getUIDependency() {
        return mUIDependency;
    }

}
