/*
 * A static entry point for the chat UI layer that keeps the host-supplied dependencies, a
 * process-wide login flag and the IM session wiring in static fields. init stores the dependencies
 * and, when the host reports a MyInfo and a saved IMParam exists, calls openIM at once. openIM
 * reopens only when the parameters differ from the live session, sets the login flag, configures
 * IM and the push-data, contacts, call and dynamic-view subsystems, and registers three IM
 * listeners once per process. closeIM tears the session down and clears the flags. Most public
 * methods check the login flag and then forward to IM, ContactsManager, CallMgr or the event bus.
 */
package com.cydetec.sdk.chatui.init;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.bk.dynamic.DynamicManager;
import com.cydetec.common.log.Logg;
import com.cydetec.common.utils.java.Objects;
import com.cydetec.common.utils.json.JsonTools;
import com.cydetec.sdk.IM;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.biz.lianjiacrm.CydetecCrm;
import com.cydetec.sdk.chatui.component.contacts.ContactsManager;
import com.cydetec.sdk.chatui.component.option.bean.MsgDeliveredInfo;
import com.cydetec.sdk.chatui.component.option.event.CloseSRRingAndVibratorEvent;
import com.cydetec.sdk.chatui.component.voip.CallMgr;
import com.cydetec.sdk.chatui.component.voip.IMakeCallCallback;
import com.cydetec.sdk.chatui.component.voip.bean.DialingRequestBean;
import com.cydetec.sdk.chatui.conv.VerifactionAty;
import com.cydetec.sdk.chatui.conv.bean.MyInfoBean;
import com.cydetec.sdk.chatui.conv.bean.RecallApiBean;
import com.cydetec.sdk.chatui.conv.chat.ConversationChangedListener;
import com.cydetec.sdk.chatui.conv.chat.MsgReplyManager;
import com.cydetec.sdk.chatui.conv.chat.event.NotifyDataSetChangedMsgEvent;
import com.cydetec.sdk.chatui.conv.chat.event.WithdrawMsgEvent;
import com.cydetec.sdk.chatui.conv.chat.main.CMDArrivedListener;
import com.cydetec.sdk.chatui.conv.chat.main.ConvSyncMessageManager;
import com.cydetec.sdk.chatui.conv.chat.main.MarsPushDataListenerImpl;
import com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem.ExternalMsgHandlerManager;
import com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem.IExternalMsgHandler;
import com.cydetec.sdk.chatui.event.ChatEventBusIndex;
import com.cydetec.sdk.chatui.init.dependency.ChatAccountConvLifecycleListener;
import com.cydetec.sdk.chatui.init.dependency.ChatPlayRawSoundListener;
import com.cydetec.sdk.chatui.init.dependency.IChatConvListDependency;
import com.cydetec.sdk.chatui.init.dependency.IChatJumpActivityDependency;
import com.cydetec.sdk.chatui.init.dependency.IChatMsgOperationDependency;
import com.cydetec.sdk.chatui.init.dependency.IChatMsgProcessor;
import com.cydetec.sdk.chatui.init.dependency.IChatRtcDependency;
import com.cydetec.sdk.chatui.init.dependency.IChatStatisticalAnalysisDependency;
import com.cydetec.sdk.chatui.init.dependency.IChatTitleBarSettingsDependency;
import com.cydetec.sdk.chatui.init.dependency.IChatUiBusinessDependency;
import com.cydetec.sdk.chatui.init.dependency.IChatUiPageConfigDependency;
import com.cydetec.sdk.chatui.init.dependency.IChatUiPostLoginDependency;
import com.cydetec.sdk.chatui.init.dependency.IChatUiSdkDependency;
import com.cydetec.sdk.chatui.init.dependency.impl.DefaultChatUiBusinessDependency;
import com.cydetec.sdk.chatui.init.dv.AppHeaderCollect;
import com.cydetec.sdk.chatui.init.dv.AppJsonProcess;
import com.cydetec.sdk.chatui.init.dv.DynamicTemplates;
import com.cydetec.sdk.chatui.util.ConnectivityChangeReceiverManager;
import com.cydetec.sdk.chatui.util.IMPushUtil;
import com.cydetec.sdk.chatui.util.JsonUtil;
import com.cydetec.sdk.chatui.util.TTSUtil;
import com.cydetec.sdk.chatui.util.ToastUtil;
import com.cydetec.sdk.chatui.util.action.PageStateManager;
import com.cydetec.sdk.im.IMManager;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.bean.ConvCreateBean;
import com.cydetec.sdk.im.bean.IMPushBean;
import com.cydetec.sdk.im.bean.IMPushInfo;
import com.cydetec.sdk.im.bean.msg.BaseMsgAttrBean;
import com.cydetec.sdk.im.bean.msg.MsgAttrBean;
import com.cydetec.sdk.im.bean.msg.WithdrawMsgBean;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.db.table.User;
import com.cydetec.sdk.im.event.ConvEvent;
import com.cydetec.sdk.im.event.IMEventBus;
import com.cydetec.sdk.im.event.IMEventBusIndex;
import com.cydetec.sdk.im.event.MsgUnreadEvent;
import com.cydetec.sdk.im.exception.IMException;
import com.cydetec.sdk.im.itf.IMPushListener;
import com.cydetec.sdk.im.itf.IMUserConfigListener;
import com.cydetec.sdk.im.itf.IObtainCityIdDependency;
import com.cydetec.sdk.im.itf.IUIDependency;
import com.cydetec.sdk.im.itf.LoginSignatureListener;
import com.cydetec.sdk.im.itf.MsgCustomProcessor;
import com.cydetec.sdk.im.itf.MsgListener;
import com.cydetec.sdk.im.itf.MsgUnreadListener;
import com.cydetec.sdk.im.itf.UpdateConvUserInfoListener;
import com.cydetec.sdk.im.net.response.BaseResponseInfo;
import com.cydetec.sdk.im.net.response.ConvConfigList;
import com.cydetec.sdk.im.net.response.MsgSendResponse;
import com.cydetec.sdk.im.net.response.ShortUserInfo;
import com.cydetec.sdk.im.net.response.UserConfigInfo;
import com.cydetec.sdk.im.param.IMParam;
import com.cydetec.sdk.im.util.MsgPackParseUtil;
import com.cydetec.sdk.im.util.UserConfigSP;
import com.cydetec.sdk.mars.MarsPushData;
import com.tmall.wireless.vaf.framework.VafContext;
import com.tmall.wireless.vaf.framework.ViewManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Every member is static and the private constructor blocks instances, so all state here is shared
 * by the whole process.
 */
public class ChatUiSdk {

    private static final String TAG = "ChatUiSdk";

    /**
     * Set true at the start of openIM and false in closeIM; volatile so a change made on one
     * thread is seen by checks on any other thread.
     */
    private static volatile boolean isLogin;
    /**
     * Assigned only by init, so before init isDebug returns false and getMyInfo returns null.
     */
    private static IChatUiSdkDependency sChatUiDependency;
    /**
     * Starts as the default so the dependency getters work even before init; init replaces it and
     * falls back to a new default when given null.
     */
    private static IChatUiBusinessDependency sChatUiBusinessDependency = new DefaultChatUiBusinessDependency();
    /**
     * Created once when the class loads and handed out as the same instance by
     * getPageStateManager.
     */
    private static PageStateManager mPageStateManager = new PageStateManager();
    /**
     * Rebuilt on every openIM and not cleared by closeIM, so after a close the getter still
     * returns the last session's instance.
     */
    private static MarsPushDataListenerImpl sMarsPushDataListener;
    private static ConvSyncMessageManager sConvSyncMessageManager;
    /**
     * Explicit override set by the host; while null, getChatUiPageConfigDependency asks the
     * business dependency instead.
     */
    private static IChatUiPageConfigDependency sChatUiPageConfigDependency;
    private static ChatAccountConvLifecycleListener sChatAccountConvLifecycleListener;
    private static IChatTitleBarSettingsDependency sChatTitleBarSettingsDependency;
    private static IChatUiPostLoginDependency sChatUiPostLoginDependency;
    private static ConversationChangedListener sConversationChangedListener;
    private static ChatPlayRawSoundListener sChatPlayRawSoundListener;
    /**
     * Created by the first registerChatMsgProcessor call and then reused, so every registered
     * processor lives in this one delegate.
     */
    private static MsgCustomProcessorDelegate sMsgCustomProcessorDelegate;

    /**
     * Cleared by closeIM; no code shown here sets it to true.
     */
    public static boolean sIsLive = false;

    /**
     * Not reset by closeIM, unlike gIsVrScreenPrompt below.
     */
    public static long gLastUpdateVrScreenPromptTime = 0;
    public static boolean gIsVrScreenPrompt = false;
    /**
     * Holds at most one business listener; registering again replaces the previous one, and it is
     * called from the IM push listener after the built-in push handling.
     */
    private static IMPushListener gIMPushListener;
    /**
     * Guards the one-time registration at the end of openIM; closeIM leaves it set, so later
     * sessions reuse the listeners added by the first one.
     */
    private static boolean sImListenersAdded;

    /**
     * Both dynamic-view handles stay null until initDynamicView has run during the first openIM.
     */
    private static VafContext sVafContext;
    private static ViewManager sViewManager;

    /**
     * Stamped with the current time near the end of each openIM and set back to 0 by closeIM, so a
     * non-zero value means a session has been opened.
     */
    public static long sInitTime;

    /**
     * Subscribed under CMD id 337 by each openIM; it decodes the push payload as msgpack into a
     * RecallApiBean and hands it to recallApi, which ignores a null result.
     */
    private static CMDArrivedListener CMD_ID_CONV_CONFIG_REFRESH = new CMDArrivedListener() {
        @Override
        public void onCmdArrived(int cmdId, MarsPushData data) {
            RecallApiBean bean = MsgPackParseUtil.parseMsgPack(data.data, new RecallApiBean());
            recallApi(bean);
        }
    };

    private ChatUiSdk() {
    }

    /**
     * Returns the login flag and logs the given message only when logged out; callers put the
     * method name and key id into the message.
     */
    private static boolean checkIsLoginWithLog(String logMsg) {
        boolean isLogin = ChatUiSdk.isLogin();
        if (!isLogin) {
            Logg.w(TAG, logMsg);
        }
        return isLogin;
    }

    /**
     * When logged out with an activity, shows a toast and finishes that activity before returning
     * false; with a null activity it just returns false. When logged in it returns true with no
     * side effect.
     */
    public static boolean checkIsLoginWithToast(Activity activity) {
        boolean isLogin = ChatUiSdk.isLogin();
        if (!isLogin) {
            if (activity == null) {
                return false;
            }
            Logg.w(TAG, "force finish " + activity.getClass().getSimpleName() + " because cannot find login info");
            ToastUtil.toast(activity, R.string.chatui_toast_no_login);
            activity.finish();
        }
        return isLogin;
    }

    /**
     * Never returns null: the field starts as a default and init substitutes a default for a null
     * argument.
     */
    private static IChatUiBusinessDependency getBusinessDependency() {
        return sChatUiBusinessDependency;
    }

    public static IChatRtcDependency getChatRtcDependency() {
        return getBusinessDependency().getChatRtcDependency();
    }

    public static IChatJumpActivityDependency getChatJumpActivityDependency() {
        return getBusinessDependency().getChatJumpActivityDependency();
    }

    /**
     * The explicitly set dependency takes precedence over the one from the business dependency.
     */
    public static IChatUiPageConfigDependency getChatUiPageConfigDependency() {
        if (sChatUiPageConfigDependency == null) {
            return getBusinessDependency().getChatUiPageConfigDependency();
        }
        return sChatUiPageConfigDependency;
    }

    public static void setChatUiPageConfigDependency(IChatUiPageConfigDependency chatUiPageConfigDependency) {
        ChatUiSdk.sChatUiPageConfigDependency = chatUiPageConfigDependency;
    }

    public static ChatAccountConvLifecycleListener getChatAccountConvLifecycleListener() {
        return sChatAccountConvLifecycleListener;
    }

    public static void setChatAccountConvLifecycleListener(ChatAccountConvLifecycleListener chatAccountConvLifecycleListener) {
        ChatUiSdk.sChatAccountConvLifecycleListener = chatAccountConvLifecycleListener;
    }

    public static IChatTitleBarSettingsDependency getChatTitleBarSettingsDependency() {
        return sChatTitleBarSettingsDependency;
    }

    public static void setChatTitleBarSettingsDependency(IChatTitleBarSettingsDependency chatTitleBarSettingsDependency) {
        ChatUiSdk.sChatTitleBarSettingsDependency = chatTitleBarSettingsDependency;
    }

    public static IChatConvListDependency getChatConvListDependency() {
        return getBusinessDependency().getChatConvListDependency();
    }

    public static IChatMsgOperationDependency getChatMsgOperationDependency() {
        return getBusinessDependency().getChatMsgOperationDependency();
    }

    public static IChatStatisticalAnalysisDependency getChatStatisticalAnalysisDependency() {
        return getBusinessDependency().getChatStatisticalAnalysisDependency();
    }

    public static void setChatUiPostLoginDependency(IChatUiPostLoginDependency chatUiPostLoginDependency){
        ChatUiSdk.sChatUiPostLoginDependency = chatUiPostLoginDependency;
    }

    /**
     * Does nothing when no post-login dependency has been registered.
     */
    public static void goToLogin(Context context){
        if(sChatUiPostLoginDependency==null) {
            return;
        }
        sChatUiPostLoginDependency.goToLogin(context);
    }

    public static boolean isLogin() {
        return isLogin;
    }

    public static ConversationChangedListener getConversationChangedListener() {
        return sConversationChangedListener;
    }

    public static void setConversationChangedListener(ConversationChangedListener conversationChangedListener) {
        ChatUiSdk.sConversationChangedListener = conversationChangedListener;
    }

    public static ChatPlayRawSoundListener getChatPlayRawSoundListener() {
        return sChatPlayRawSoundListener;
    }

    public static void setChatPlayRawSoundListener(ChatPlayRawSoundListener chatPlayRawSoundListener) {
        ChatUiSdk.sChatPlayRawSoundListener = chatPlayRawSoundListener;
    }

    /**
     * Builds the IM event bus with both generated indexes if it does not exist yet, so posting
     * works even before init; init itself builds it unconditionally.
     */
    public static EventBus getEventBus() {
        if (IMEventBus.get() == null) {
            IMEventBus.init(new IMEventBusIndex(), new ChatEventBusIndex());
        }
        return IMEventBus.get();
    }

    /**
     * 初始化.
     *
     * @param chatUiDependency 基础依赖
     */
    public static void init(Context context, IChatUiSdkDependency chatUiDependency, IChatUiBusinessDependency chatUiBusinessDependency) {
        // Throws before any state changes, so a null base dependency leaves the previously stored
        // dependencies in place.
        Objects.requireNonNull(chatUiDependency);
        IMEventBus.init(new IMEventBusIndex(), new ChatEventBusIndex());

        sChatUiDependency = chatUiDependency;
        // A null business dependency is replaced by a fresh default rather than kept as null.
        sChatUiBusinessDependency = chatUiBusinessDependency == null ? new DefaultChatUiBusinessDependency() : chatUiBusinessDependency;
        // The application context is stored before the MyInfo check, so it is available even when
        // no user is present.
        ContextHolder.setAppContext(context);
        MyInfoBean myInfoBean = chatUiDependency.getMyInfo();
        // Without MyInfo there is no auto-open; the dependencies stay stored and the host must
        // call openIM itself.
        if (myInfoBean == null) {
            return;
        }
        // 有已保存的IMParam时自动打开IM
        IMParam preParam = UserConfigSP.getInstance(context).getIMParam();
        // A saved IMParam from a previous session reopens IM during init, for example after a
        // process restart.
        if (preParam != null) {
            Logg.i(TAG, "init auto openIM");
            openIM(context, preParam);
        }
    }

    /**
     * Opens an IM session for the given parameters. If already logged in with equal parameters
     * (IMParam.equals), it returns without any work; if logged in with different ones, it logs
     * both as JSON and calls closeIM first; if logged out it goes straight to setup.
     */
    public static void openIM(Context context, IMParam imParam) {
        IMParam preParam = IMManager.getInstance().getIMParam();
        if (ChatUiSdk.isLogin() && preParam != null) {
            if (imParam.equals(preParam)) {
                Logg.i(TAG, "openIM repeat");
                return;
            }
            Logg.i(TAG, "openIM user changed and need reopen");
            Logg.i(TAG, "oldParam:" + JsonUtil.toJson(preParam));
            Logg.i(TAG, "newParam:" + JsonUtil.toJson(imParam));
            closeIM();
        }
        // Set before IM is initialised so the login-gated forwarding methods already pass their
        // check during setup.
        isLogin = true;
        // IM is initialised with the application context, and its UI hook opens the verification
        // screen for the given phone number.
        IM.getInstance().initIM(context.getApplicationContext(), imParam, new IUIDependency() {
            @Override
            public void startVerifactionCodeActivity(Context context, String phone) {
                VerifactionAty.startVerifactionActivity(context, phone);
            }
        });
        // City id lookup order: the city code IM keeps from login, then MyInfo.cityCode, then
        // null; for example, an empty IM city code with a MyInfo city code of "110" yields "110".
        IM.getInstance().setObtainCityIdDependency(new IObtainCityIdDependency() {
            @Override
            public String obtainCityId() {
                // 优先取登录返回的cityCode
                if (!TextUtils.isEmpty(IMManager.getInstance().getCityCode())) {
                    return IMManager.getInstance().getCityCode();
                }
                if (sChatUiDependency != null) { //其次取myInfo
                    MyInfoBean myInfo = sChatUiDependency.getMyInfo();
                    if (myInfo != null) {
                        return myInfo.cityCode;
                    }
                }
                return null;
            }
        });

        // IM drops its processor on close, so the registered ones are handed on again.
        if (sMsgCustomProcessorDelegate != null) {
            IM.getInstance().setMsgCustomProcessor(sMsgCustomProcessorDelegate);
        }
        // Unread counting uses the official-account filter, and statistics go to the business
        // dependency's statistical analysis implementation.
        IM.getInstance().setConvMsgUnreadFilter(new OfficialAccountConvMsgUnreadFilter());
        IM.getInstance().setStatisticalDependency(getChatStatisticalAnalysisDependency());

        // Fresh listener and sync manager instances are built for each session, and the listener
        // is registered with IM before the CMD subscription is added to it.
        sMarsPushDataListener = new MarsPushDataListenerImpl(context);
        sConvSyncMessageManager = new ConvSyncMessageManager(context);
        IM.getInstance().registerMarsPushDataListener(sMarsPushDataListener);
        // 会话配置刷新的CMD
        sMarsPushDataListener.subscribeCMDListener(337, CMD_ID_CONV_CONFIG_REFRESH);

        // Connectivity watching, contacts, which gets the user's ucid and debug flag, and the RTC
        // layer are all set up for this session's parameters.
        ConnectivityChangeReceiverManager.getInstance().init(context.getApplicationContext());
        ContactsManager.getInstance().init(context, imParam.ucid, imParam.isDebugPackage());
        getChatRtcDependency().setRtcIMParam(imParam);

        // openIM always passes true, so each open re-runs the full dynamic-view setup and reloads
        // the card templates.
        initDynamicView(context, imParam, true);
        CallMgr.getInstance().init(context);
        CydetecCrm.init();
        sInitTime = System.currentTimeMillis();
        // IM keeps these listeners across close and open, so they are added on the first open only.
        if (sImListenersAdded) {
            return;
        }
        // The flag is set before registering, so the three listeners below are added only once per
        // process.
        sImListenersAdded = true;

        // The listener reports -1 rather than any real conversation id, and its onMsgUpdated acts
        // only on messages of type 802.
        IM.getInstance().registerMsgListener(new MsgListener() {
            @Override
            public long getConvId() {
                return -1L;
            }

            @Override
            public void onMsgUpdated(Msg msg) {
                // 只处理撤回消息
                if (msg.getMsgType() != 802) {
                    return;
                }
                // Message content that does not parse as a WithdrawMsgBean is ignored; otherwise
                // the withdrawn message id drives the reply-cache updates.
                WithdrawMsgBean withdrawMsgBean = JsonUtil.fromJson(msg.getMsgContent(), WithdrawMsgBean.class);
                if (withdrawMsgBean == null) {
                    return;
                }
                //  撤回消息，清除refMsg关联的消息缓存
                MsgReplyManager.getInstance().clearCache(msg.getConvId(), withdrawMsgBean.msg_id);
                // 撤回消息，引用该消息处展示错误提示
                MsgReplyManager.getInstance().setErrorCache(msg.getConvId(), withdrawMsgBean.msg_id, context.getString(R.string.chatui_msg_reply_error_content));
            }
        });

        // Runs for every IM push: built-in sound and reminder handling, then the business
        // listener, then, for important messages only, a delivery-time report to the server.
        IM.getInstance().registerIMPushListener(new IMPushListener() {
            @Override
            public void onIMPushArrived(IMPushBean imPushBean) {
                Msg msg = imPushBean.msg;
                // Sound, speech or strong reminder first, then the business listener.
                IMPushUtil.handleMsgPush(imPushBean.convBean, msg);
                if (gIMPushListener != null) {
                    gIMPushListener.onIMPushArrived(imPushBean);
                }

                // Stops here when the attributes do not parse or the message is not flagged
                // important_msg, so only important messages are reported.
                BaseMsgAttrBean baseMsgAttrBean = JsonUtil.fromJson(msg.getMsgAttr(), BaseMsgAttrBean.class);
                if (baseMsgAttrBean == null || !baseMsgAttrBean.important_msg) {
                    return;
                }

                // The same calibrated local time goes into both the JSON delivery info and the
                // sendMsgDeliveredTime call.
                long localTime = IMManager.getInstance().getLocalCalibrationTime();
                MsgDeliveredInfo msgDeliveredInfo = new MsgDeliveredInfo(localTime, msg.getMsgId());
                String importantMsgExtra = JsonUtil.toJson(msgDeliveredInfo);
                MsgAttrBean msgAttrBean = JsonTools.fromJson(msg.getMsgAttr(), MsgAttrBean.class);
                // bizSrc stays empty unless biz_src is non-empty; for example biz_src "x" becomes
                // the JSON object with key biz_src and value "x".
                String bizSrc = "";
                HashMap<String, Object> bizSrcInfoMap = new HashMap<>();
                bizSrcInfoMap.put("biz_src", msgAttrBean.biz_src);
                if (msgAttrBean.biz_src != null && !msgAttrBean.biz_src.isEmpty()) {
                    bizSrc = JsonTools.toJson(bizSrcInfoMap);
                }
                // Both outcomes are only logged; a failed report is not retried.
                IM.getInstance().sendMsgDeliveredTime(msg.getConvId(), localTime, importantMsgExtra, bizSrc, new CallBackListener<MsgSendResponse>() {
                    @Override
                    public void onResponse(MsgSendResponse response) {
                        Logg.e(TAG, "send msg time delivered success!" + response);
                    }

                    @Override
                    public void onError(IMException e) {
                        Logg.e(TAG, "send msg time delivered failed!" + e);
                    }
                });
            }
        });
        //获取更新userconfig成功，初始化文字转语音
        IM.getInstance().registerUserConfigChangeListener(new IMUserConfigListener() {
            @Override
            public void onUserConfigInfoUpdate(UserConfigInfo info) {
            // The TTS preference is read on every user config update, so a changed setting takes
            // effect on the next update.
            Logg.i(TAG, "onUserConfigInfoUpdate");
            if (!UserConfigSP.getInstance(context).isNotUseTTSPlayPushSound()){
                TTSUtil.initTTSEngine();
            }else {
                Logg.e(TAG, "isNotUseTTSPlayPushSound");
            }
            }
        });
    }

    /**
     * Tears the session down in a fixed order: connectivity receiver, call logout, IM close, push
     * state, TTS engine, then the flags. Dependencies, sImListenersAdded, the business push
     * listener and the push-data listener field are left as they are.
     */
    public static void closeIM() {
        ConnectivityChangeReceiverManager.getInstance().unInit();
        CallMgr.getInstance().logout();
        IM.getInstance().close();
        IMPushUtil.clear();
        TTSUtil.closeTTSEngine();
        sIsLive = false;
        gIsVrScreenPrompt = false;
        isLogin = false;
        sInitTime = 0;
    }

    /**
     * With needInit false it only logs. Otherwise a debug package selects the "test" environment
     * and any other selects "online", and all four card templates are loaded synchronously on the
     * calling thread.
     */
    static void initDynamicView(Context context, IMParam imParam, boolean needInit) {
        Logg.i(TAG, "initDynamicView = " + needInit + ";param = " + imParam.isDebugPackage());
        if (needInit) {
            //动态视图框架 初始化
            DynamicManager dynamicManager = DynamicManager.getInstance();
            dynamicManager.setDebug(imParam.isDebugPackage(), imParam.isDebugPackage() ? "test" : "online");
            dynamicManager.init(context, new AppHeaderCollect(imParam), new AppJsonProcess());
            // The context and view manager are kept only after DynamicManager.init has run, since
            // they come from the initialised manager.
            sVafContext = dynamicManager.getVafContext();
            sViewManager = dynamicManager.getViewManager();

            //加载卡片1～4
            sViewManager.loadBinBufferSync(DynamicTemplates.CARD1_BIN);
            sViewManager.loadBinBufferSync(DynamicTemplates.CARD2_BIN);
            sViewManager.loadBinBufferSync(DynamicTemplates.CARD3_BIN);
            sViewManager.loadBinBufferSync(DynamicTemplates.CARD4_BIN);
            //动态视图框架 初始化结束
        }
    }

    public static IChatUiSdkDependency getChatUiDependency() {
        return sChatUiDependency;
    }

    /**
     * False before init, otherwise whatever the host dependency reports.
     */
    public static boolean isDebug() {
        if (sChatUiDependency == null) {
            return false;
        }
        return sChatUiDependency.isDebug();
    }

    /**
     * Returns null while logged out even if the host could supply a MyInfo, and also before init.
     */
    public static MyInfoBean getMyInfo() {
        if (!isLogin() || getChatUiDependency() == null) {
            Logg.w(TAG, "getMyInfo invalid, because not login");
            return null;
        }
        return getChatUiDependency().getMyInfo();
    }

    public static void registerLoginSignatureListener(LoginSignatureListener loginSignatureListener) {
        IM.getInstance().registerLoginSignatureListener(loginSignatureListener);
    }

    /**
     * Push info sent while logged out is dropped after a warning, not queued.
     */
    public static void setIMPushInfo(IMPushInfo IMPushInfo) {
        if (!checkIsLoginWithLog("setIMPushInfo invalid, because not login")) {
            return;
        }
        IM.getInstance().setIMPushInfo(IMPushInfo);
    }

    /**
     * Listener registration is not login-gated and goes straight to IM.
     */
    public static void registerMsgUnreadListener(MsgUnreadListener listener) {
        IM.getInstance().registerMsgUnreadListener(listener);
    }

    public static void unregisterMsgUnreadListener(MsgUnreadListener listener) {
        IM.getInstance().unregisterMsgUnreadListener(listener);
    }

    // 注册业务层监听 IMPushListener
    public static void registerIMPushAfterSRListener(IMPushListener listener) {
        // Called by the IM push listener after the built-in sound, speech and reminder handling.
        gIMPushListener = listener;
    }

    public static void unregisterIMPushAfterSRListener() {
        gIMPushListener = null;
    }

    /**
     * Like the other login-gated methods, when logged out it returns after a warning and the
     * callback is never called.
     */
    public static void syncMsgUnreadCount(CallBackListener<Integer> callBack) {
        if (!checkIsLoginWithLog("syncMsgUnreadCount invalid, because not login")) {
            return;
        }
        IM.getInstance().syncMsgUnreadCount(callBack);
    }

    public static void syncMsgUnreadCountByConvTypes(List<Integer> convTypes, CallBackListener<Integer> callBack) {
        if (!checkIsLoginWithLog("syncMsgUnreadCountByConvTypes invalid, because not login")) {
            return;
        }
        IM.getInstance().syncMsgUnreadCountByConvTypes(convTypes, callBack);
    }

    /**
     * Clears unread for one conversation by marking it read in IM.
     */
    public static void clearConvMsgUnreadCount(long convId, CallBackListener<BaseResponseInfo> callBack) {
        if (!checkIsLoginWithLog("clearConvMsgUnreadCount invalid, because not login, convId = " + convId)) {
            return;
        }
        IM.getInstance().markRead(convId, callBack);
    }

    /**
     * Resolves the conversation for the user first, then reuses the convId overload; a null
     * conversation reports an IMException to the callback, and lookup errors are passed on
     * unchanged.
     */
    public static void clearConvMsgUnreadCount(String userId, CallBackListener<BaseResponseInfo> callBack) {
        if (!checkIsLoginWithLog("clearConvMsgUnreadCount invalid, because not login, userId = " + userId)) {
            return;
        }
        queryConvByUserId(userId, new CallBackListener<ConvBean>() {
            @Override
            public void onResponse(ConvBean convBean) {
                if(convBean == null) {
                    if(callBack != null) {
                        callBack.onError(new IMException("convbean is null"));
                    }
                    return;
                }
                clearConvMsgUnreadCount(convBean.convId, callBack);
            }

            @Override
            public void onError(IMException e) {
                if(callBack != null) {
                    callBack.onError(e);
                }
            }
        });
    }

    public static void insertUserList(List<User> userList, CallBackListener<Boolean> callBack) {
        if (!checkIsLoginWithLog("insertUserList invalid, because not login")) {
            return;
        }
        IM.getInstance().insertUserList(userList, callBack);
    }

    /**
     * Convenience form that passes a null callback.
     */
    public static void updateUserRemark(String userId, String remark) {
        updateUserRemark(userId, remark, null);
    }

    public static void updateUserRemark(String userId, String remark, CallBackListener<Boolean> callBack) {
        if (!checkIsLoginWithLog("updateUserRemark invalid, because not login, userId = " + userId)) {
            return;
        }
        IM.getInstance().updateUserRemark(userId, remark, callBack);
    }

    public static void fetchConvMsgList(long convId, CallBackListener<List<Msg>> callBack) {
        if (!checkIsLoginWithLog("fetchConvMsgList invalid, because not login, convId = " + convId)) {
            return;
        }
        IM.getInstance().fetchConvMsgList(convId, callBack);
    }

    public static void registerUpdateConvUserInfoListener(UpdateConvUserInfoListener listener) {
        IM.getInstance().registerUpdateConvUserInfoListener(listener);
    }

    public static void unregisterUpdateConvUserInfoListener(UpdateConvUserInfoListener listener) {
        IM.getInstance().unregisterUpdateConvUserInfoListener(listener);
    }

    /**
     * @deprecated 请使用{@link #createConv(List, int, boolean, Map, CallBackListener)}
     */
    @Deprecated
    public static void createConv(List<String> userIds, int convType, CallBackListener<ConvCreateBean> callBack) {
        if (!checkIsLoginWithLog("createConv invalid, because not login")) {
            return;
        }
        IM.getInstance().createConv(userIds, convType, callBack);
    }

    public static void createConv(List<String> userIds, int convType, boolean isDuplicate, Map<String, String> issue, CallBackListener<ConvCreateBean> callBack){
        // A null issue map is passed to IM as null rather than as an empty JSON object.
        if (!checkIsLoginWithLog("createConv invalid, because not login")) {
            return;
        }
        // The issue map goes as the message attributes in JSON, as the chat screen sends its
        // source map; the remaining arguments are passed as the fixed values shown.
        IM.getInstance().createConv(userIds, convType, isDuplicate, 1, issue == null ? null : JsonTools.toJson(issue), null, null, null, callBack);
    }

    public static void sendMsg(long convId, Msg msg, CallBackListener<Msg> callBack) {
        if (!checkIsLoginWithLog("sendMsg invalid, because not login")) {
            return;
        }
        IM.getInstance().sendMsg(convId, msg, callBack);
    }

    public static void deleteConv(long convId, CallBackListener<Boolean> callBack) {
        if (!checkIsLoginWithLog("deleteConv invalid, because not login")) {
            return;
        }
        IM.getInstance().deleteConv(convId, callBack);
    }

    public static void queryConvByUserId(String userId, CallBackListener<ConvBean> callBack) {
        if (!checkIsLoginWithLog("queryConvByUserId invalid, because not login")) {
            return;
        }
        IM.getInstance().queryConvByUserId(userId, callBack);
    }

    /**
     * Goes through ContactsManager rather than IM, so it needs the contacts setup done in openIM.
     */
    public static void queryFollowStatus(List<String> agentUids, CallBackListener<Map<String, Boolean>> callBack) {
        if (!checkIsLoginWithLog("queryFollowStatus invalid, because not login")) {
            return;
        }
        ContactsManager.getInstance().searchFollowStatus(agentUids, callBack);
    }

    /**
     * Event posts are not login-gated; what happens depends on the subscribers to each event.
     */
    public static void withdrawMsg(Msg msg) {
        getEventBus().post(new WithdrawMsgEvent(msg));
    }

    public static void notifyDataSetChangedMsgEvent(Msg msg) {
        getEventBus().post(new NotifyDataSetChangedMsgEvent(msg));
    }

    public static void closeSRRingAndVibrator() {
        getEventBus().post(new CloseSRRingAndVibratorEvent());
    }

    /**
     * 获取User信息
     */
    public static void queryUsers(List<String> userIds, CallBackListener<List<ShortUserInfo>> callBack) {
        if (!checkIsLoginWithLog("queryUsers invalid, because not login")) {
            return;
        }
        IM.getInstance().queryUsers(userIds, callBack);
    }

    public static void setFollowing(String agentUcid, int followType, CallBackListener<BaseResponseInfo> callBack) {
        if (!checkIsLoginWithLog("setFollowing invalid, because not login")) {
            return;
        }
        ContactsManager.getInstance().setFollowing(agentUcid, followType, callBack);
    }

    /**
     * The cursor and limit values go to IM unchanged for paging.
     */
    public static void querySecondHandHouseCardMsg(long convId, String msgIdCursor, long timeCursor, long limit, CallBackListener<List<Msg>> callBack) {
        if (!checkIsLoginWithLog("querySecondHandHouseCardMsg invalid, because not login")) {
            return;
        }
        IM.getInstance().querySecondHandHouseCardMsg(convId, msgIdCursor, timeCursor, limit, callBack);
    }

    /**
     * A null handler throws; note that msgShowWay moves from fourth position here to last in the
     * manager call.
     */
    public static void registerMessageHandler(int msgType, boolean positionFlag, boolean bubbleFlag, int msgShowWay, IExternalMsgHandler iExternalMsgHandler) {
        Objects.requireNonNull(iExternalMsgHandler);
        ExternalMsgHandlerManager.getInstance().registerHandler(msgType, positionFlag, bubbleFlag, iExternalMsgHandler, msgShowWay);
    }

    /**
     * The first registration creates the delegate and installs it in IM; openIM installs it again
     * after each reopen.
     */
    public static void registerChatMsgProcessor(IChatMsgProcessor processor) {
        if (sMsgCustomProcessorDelegate == null) {
            sMsgCustomProcessorDelegate = new MsgCustomProcessorDelegate();
            IM.getInstance().setMsgCustomProcessor(sMsgCustomProcessorDelegate);
        }
        sMsgCustomProcessorDelegate.registerMsgCustomProcessor(processor);
    }

    /**
     * Does nothing when no processor was ever registered.
     */
    public static void unregisterChatMsgProcessor(IChatMsgProcessor processor) {
        if (sMsgCustomProcessorDelegate != null) {
            sMsgCustomProcessorDelegate.unregisterMsgCustomProcessor(processor);
        }
    }

    /*-------------------------------------------CallMgr----------------------------------------------*/

    /**
     * 打电话 & 发起呼叫
     * @param request 通话请求参数
     * @param displayNumber 号码
     */
    public static void makeCall(DialingRequestBean request, String displayNumber) {
        // Call methods forward to the CallMgr singleton initialised in openIM and are not
        // login-gated.
        CallMgr.getInstance().makeCall(request, displayNumber);
    }

    /**
     * 打电话 & 发起呼叫
     * @param requestBean 通话请求参数
     * @param phone 号码
     * @param callback IMakeCallCallback 回调
     */
    public static void makeCallWithCallback(DialingRequestBean requestBean, String phone, IMakeCallCallback callback) {
        CallMgr.getInstance().makeCallWithCallback(requestBean, phone, callback);
    }

    /**
     * 收到来电推送时调用
     */
    public static void receiveCallFromPush(String scaleId, String callee, String caller, String callOwnerUcid) {
        CallMgr.getInstance().receiveCallFromPush(scaleId, callee, caller, callOwnerUcid);
    }

    /**
     * 判断是否处于忙的电话状态
     */
    public static boolean isBusyCallState() {
        return CallMgr.getInstance().isBusyState();
    }

    /*-------------------------------------------CallMgr----------------------------------------------*/

    /*-------------------------------------------PageStateManager------------------------------------------*/

    public static PageStateManager getPageStateManager() {
        return mPageStateManager;
    }

    /**
     * Null until the first openIM.
     */
    public static MarsPushDataListenerImpl getMarsPushDataListener() {
        return sMarsPushDataListener;
    }

    /**
     * Only the "ConvConfigList" api name is handled; others are ignored. On success with a
     * non-null list it posts ConvEvent and MsgUnreadEvent, and an error is only logged.
     */
    private static void recallApi(RecallApiBean recallApiBean) {
        if (recallApiBean == null) {
            return;
        }
        if (TextUtils.equals("ConvConfigList", recallApiBean.api_name)) {
            IM.getInstance().updateConvConfigList(new CallBackListener<ConvConfigList>() {
                @Override
                public void onResponse(ConvConfigList convConfigList) {
                    if (convConfigList == null) {
                        return;
                    }
                    IMEventBus.get().post(new ConvEvent());
                    IMEventBus.get().post(new MsgUnreadEvent());
                }

                @Override
                public void onError(IMException exception) {
                    Logg.e(TAG, "updateConvConfigList error", exception);
                }
            });
        }
    }

    /**
     * Fans each IM processing call out to the registered processors, keyed by whether a processor
     * handles the message type.
     */
    private static class MsgCustomProcessorDelegate implements MsgCustomProcessor {

        /**
         * Kept in registration order with no duplicates.
         */
        private List<IChatMsgProcessor> mPorcessors = new ArrayList<>();

        @Override
        public int customMsgDisplay(Msg msg) {
            // Every matching processor is asked, and the last one's value wins; with no match the
            // result is 0. For example, two processors handling the type that return 1 then 2 give
            // 2.
            int display = 0;
            for (IChatMsgProcessor processor : mPorcessors) {
                if (processor.handleMsg(msg.getMsgType())) {
                    display = processor.customMsgDisplay(msg);
                }
            }
            return display;
        }

        @Override
        public List<Msg> processStatusMsg(Msg msg) {
            // Same last-match rule; null when no processor handles the type.
            List<Msg> processedStatusMsg = null;
            for (IChatMsgProcessor processor : mPorcessors) {
                if (processor.handleMsg(msg.getMsgType())) {
                    processedStatusMsg = processor.processStatusMsg(msg);
                }
            }
            return processedStatusMsg;
        }

        public void registerMsgCustomProcessor(IChatMsgProcessor processor) {
            // A processor already in the list is not added twice.
            if (!mPorcessors.contains(processor)) {
                mPorcessors.add(processor);
            }
        }

        public void unregisterMsgCustomProcessor(IChatMsgProcessor processor) {
            mPorcessors.remove(processor);
        }
    }
}
