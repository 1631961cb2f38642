/*
 * Gives the SDK one process-wide entry point for instant messaging by implementing eight
 * interfaces on a single lazily created singleton. Every method fetches IMManager.getInstance() at
 * call time and forwards its arguments unchanged, either to IMManager itself or to one of the
 * objects it hands out: the event dispatcher, the conversation, message, user and draft
 * implementations, or the Mars service proxy. Asynchronous operations return the rx Subscription
 * or Observable produced downstream, so cancellation and threading follow whatever those
 * implementations set up. The only state held here is the singleton reference and one public
 * static timestamp. This class performs no checks of its own before forwarding, so any order of
 * calls, such as initialising before other use, is whatever IMManager enforces.
 */
package com.cydetec.sdk;

import android.content.Context;

import com.cydetec.sdk.im.IMManager;
import com.cydetec.sdk.im.bean.AccountListBean;
import com.cydetec.sdk.im.bean.BindPhoneResponse;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.bean.ConvCreateBean;
import com.cydetec.sdk.im.bean.DraftBean;
import com.cydetec.sdk.im.bean.GroupConvConfigBean;
import com.cydetec.sdk.im.bean.GroupConvDetailBean;
import com.cydetec.sdk.im.bean.IMPushInfo;
import com.cydetec.sdk.im.bean.MsgRecordSearchBean;
import com.cydetec.sdk.im.bean.UniversalCardBean;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.callback.CallBackWithEventListener;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.db.table.User;
import com.cydetec.sdk.im.itf.BackgroundMsgListener;
import com.cydetec.sdk.im.itf.ConvListener;
import com.cydetec.sdk.im.itf.ConvMsgUnreadByUcidListener;
import com.cydetec.sdk.im.itf.ConvMsgUnreadFilter;
import com.cydetec.sdk.im.itf.ConvMsgUnreadListener;
import com.cydetec.sdk.im.itf.HttpConfig;
import com.cydetec.sdk.im.itf.IConv;
import com.cydetec.sdk.im.itf.IDraft;
import com.cydetec.sdk.im.itf.IEventListener;
import com.cydetec.sdk.im.itf.IIM;
import com.cydetec.sdk.im.itf.IMPushListener;
import com.cydetec.sdk.im.itf.IMUserConfigListener;
import com.cydetec.sdk.im.itf.IMars;
import com.cydetec.sdk.im.itf.IMsg;
import com.cydetec.sdk.im.itf.IObtainCityIdDependency;
import com.cydetec.sdk.im.itf.IPushProxy;
import com.cydetec.sdk.im.itf.IStatisticalDependency;
import com.cydetec.sdk.im.itf.IUIDependency;
import com.cydetec.sdk.im.itf.IUser;
import com.cydetec.sdk.im.itf.LoginSignatureListener;
import com.cydetec.sdk.im.itf.MsgCustomProcessor;
import com.cydetec.sdk.im.itf.MsgListener;
import com.cydetec.sdk.im.itf.MsgUnreadListener;
import com.cydetec.sdk.im.itf.NoticeListener;
import com.cydetec.sdk.im.itf.NoticeMsgProcessingProxy;
import com.cydetec.sdk.im.itf.TransferToPlatformNoticeListener;
import com.cydetec.sdk.im.itf.UpdateConvUserInfoListener;
import com.cydetec.sdk.im.net.response.AccountDetailInfo;
import com.cydetec.sdk.im.net.response.AccountMenuResult;
import com.cydetec.sdk.im.net.response.AudioUploadResult;
import com.cydetec.sdk.im.net.response.BanResult;
import com.cydetec.sdk.im.net.response.BaseResponse;
import com.cydetec.sdk.im.net.response.BaseResponseInfo;
import com.cydetec.sdk.im.net.response.ConvConfigInfo;
import com.cydetec.sdk.im.net.response.ConvConfigList;
import com.cydetec.sdk.im.net.response.ConvInfoResult;
import com.cydetec.sdk.im.net.response.ConvShareResult;
import com.cydetec.sdk.im.net.response.GroupConvConfig;
import com.cydetec.sdk.im.net.response.MsgSendResponse;
import com.cydetec.sdk.im.net.response.OrgResult;
import com.cydetec.sdk.im.net.response.ShortUserInfo;
import com.cydetec.sdk.im.param.IMParam;
import com.cydetec.sdk.mars.MarsErrorListener;
import com.cydetec.sdk.mars.MarsNetDetectionListener;
import com.cydetec.sdk.mars.MarsPushDataListener;
import com.cydetec.sdk.mars.MarsTaskWrapper;

import java.io.File;
import java.util.List;

import rx.Observable;
import rx.Subscription;

/**
 * Holds no instance fields, so every answer comes from IMManager state. Because each method looks
 * up IMManager again on every call, a caller may keep this IM reference for the life of the
 * process without it becoming stale relative to IMManager's own singleton.
 */
public class IM implements IIM, IEventListener, IConv, IMsg, IUser, IPushProxy, IDraft, IMars {

    /**
     * Declared volatile so the double-checked locking in getInstance is correct under the Java
     * memory model: a thread that reads a non-null value also sees the constructor's writes,
     * rather than a reference published before construction finished.
     */
    private static volatile IM mInstance;

    /**
     * Private so that getInstance is the only way to obtain an IM. Reflection aside, at most one
     * instance exists per class loader.
     */
    private IM() {
    }

    /**
     * Double-checked locking. The unsynchronized first test lets every call after initialisation
     * return without taking the lock. Only threads that find null contend for the IM.class
     * monitor.
     */
    public static IM getInstance() {
        if (mInstance == null) {
            synchronized (IM.class) {
                // Repeated inside the lock because two threads can both pass the outer test.
                // Without this check the second thread to enter would overwrite the instance
                // created by the first, and callers could end up holding different objects.
                if (mInstance == null) {
                    mInstance = new IM();
                }
            }
        }
        return mInstance;
    }

    public void close() {
        closeIM();
    }

    public void setHttpConfig(HttpConfig httpConfig) {
        IMManager.getInstance().setHttpConfig(httpConfig);
    }

    @Override
    public void initCoreProcess(Context context, String processName) {
        IMManager.getInstance().initCoreProcess(context, processName);
    }

    @Override
    public void initIM(Context context, IMParam param, IUIDependency uiDependency) {
        IMManager.getInstance().initIM(context, param, uiDependency);
    }

    @Override
    public void initIM(Context appContext, Context activityContext, IMParam param,
                       IUIDependency uiDependency) {
        IMManager.getInstance().initIM(appContext, activityContext, param, uiDependency);
    }

    @Override
    public void closeIM() {
        IMManager.getInstance().closeIM();
    }

    @Override
    public void setStatisticalDependency(IStatisticalDependency dependency) {
        IMManager.getInstance().setStatisticalDependency(dependency);
    }

    @Override
    public void registerConvListener(ConvListener listener) {
        IMManager.getInstance().getIMEventDispatcher().registerConvListener(listener);
    }

    @Override
    public void unregisterConvListener(ConvListener listener) {
        IMManager.getInstance().getIMEventDispatcher().unregisterConvListener(listener);
    }

    @Override
    public void registerMsgListener(MsgListener listener) {
        IMManager.getInstance().getIMEventDispatcher().registerMsgListener(listener);
    }

    @Override
    public void unregisterMsgListener(MsgListener listener) {
        IMManager.getInstance().getIMEventDispatcher().unregisterMsgListener(listener);
    }

    @Override
    public void registerBackgroudMsgListener(BackgroundMsgListener listener) {
        IMManager.getInstance().getIMEventDispatcher().registerBackgroudMsgListener(listener);
    }

    @Override
    public void unregisterBackgroundMsgListener(BackgroundMsgListener listener) {
        IMManager.getInstance().getIMEventDispatcher().unregisterBackgroundMsgListener(listener);
    }

    @Override
    public void registerMsgUnreadListener(MsgUnreadListener listener) {
        IMManager.getInstance().getIMEventDispatcher().registerMsgUnreadListener(listener);
    }

    @Override
    public void unregisterMsgUnreadListener(MsgUnreadListener listener) {
        IMManager.getInstance().getIMEventDispatcher().unregisterMsgUnreadListener(listener);
    }

    @Override
    public void registerConvMsgUnreadListener(ConvMsgUnreadListener listener) {
        IMManager.getInstance().getIMEventDispatcher().registerConvMsgUnreadListener(listener);
    }

    @Override
    public void unregisterConvMsgUnreadListener(ConvMsgUnreadListener listener) {
        IMManager.getInstance().getIMEventDispatcher().unregisterConvMsgUnreadListener(listener);
    }

    @Override
    public void registerConvMsgUnreadByUcidListener(
            ConvMsgUnreadByUcidListener listener) {
        IMManager.getInstance().getIMEventDispatcher().registerConvMsgUnreadByUcidListener(listener);
    }

    @Override
    public void unregisterConvMsgUnreadByUcidListener(
            ConvMsgUnreadByUcidListener listener) {
        IMManager.getInstance().getIMEventDispatcher().unregisterConvMsgUnreadByUcidListener(
                listener);
    }

    @Override
    public void registerTransferToPlatformNoticeListener(
            TransferToPlatformNoticeListener listener) {
        IMManager.getInstance().getIMEventDispatcher().registerTransferToPlatformNoticeListener(
                listener);
    }

    @Override
    public void unregisterTransferToPlatformNoticeListener(
            TransferToPlatformNoticeListener listener) {
        IMManager.getInstance().getIMEventDispatcher().unregisterTransferToPlatformNoticeListener(
                listener);
    }

    @Override
    public void setConvMsgUnreadFilter(ConvMsgUnreadFilter filter) {
        IMManager.getInstance().setConvMsgUnreadFilter(filter);
    }

    @Override
    public void registerUpdateConvUserInfoListener(UpdateConvUserInfoListener listener) {
        IMManager.getInstance().getIMEventDispatcher().registerUpdateConvUserInfoListener(listener);
    }

    @Override
    public void unregisterUpdateConvUserInfoListener(UpdateConvUserInfoListener listener) {
        IMManager.getInstance().getIMEventDispatcher().unregisterUpdateConvUserInfoListener(
                listener);
    }

    @Override
    public void registerIMPushListener(IMPushListener listener) {
        IMManager.getInstance().getIMEventDispatcher().registerIMPushListener(listener);
    }

    @Override
    public void unregisterIMPushListener(IMPushListener listener) {
        IMManager.getInstance().getIMEventDispatcher().unregisterIMPushListener(listener);
    }

    @Override
    public void registerNoticeListener(NoticeListener listener) {
        IMManager.getInstance().getIMEventDispatcher().registerNoticeListener(listener);
    }

    @Override
    public void unregisterNoticeListener(NoticeListener listener) {
        IMManager.getInstance().getIMEventDispatcher().unregisterNoticeListener(listener);
    }

    @Override
    public void setMsgCustomProcessor(MsgCustomProcessor processor) {
        IMManager.getInstance().setMsgCustomProcessor(processor);
    }

    @Override
    public void setNoticeMsgProcessingProxy(NoticeMsgProcessingProxy proxy) {
        IMManager.getInstance().setNoticeMsgProcessingProxy(proxy);
    }

    @Override
    public void setObtainCityIdDependency(IObtainCityIdDependency iObtainCityIdDependency) {
        IMManager.getInstance().setObtainCityIdDependency(iObtainCityIdDependency);
    }

    @Override
    public void startActiveCheck() {
        IMManager.getInstance().startActiveCheck();
    }

    @Override
    public void cancelActiveCheck() {
        IMManager.getInstance().cancelActiveCheck();
    }

    @Override
    public void registerMarsNetDetectionListener(MarsNetDetectionListener marsNetDetectionListener) {
        IMManager.getInstance().registerMarsNetDetectionListener(marsNetDetectionListener);
    }

    @Override
    public void unregisterMarsNetDetectionListener(
            MarsNetDetectionListener marsNetDetectionListener) {
        IMManager.getInstance().unregisterMarsNetDetectionListener(marsNetDetectionListener);
    }

    @Override
    public Subscription createConv(List<String> ucids, int convType, CallBackListener<ConvCreateBean> callBackListener) {
        return IMManager.getInstance()
                .getConvImpl()
                .createConv(ucids, convType, callBackListener);
    }

    @Override
    public Subscription createConv(List<String> ucids, int convType, boolean isCreateAccount, int allowMsg, String smallaAvatar, String bizExt, String chatBizExt, String chatExt, CallBackListener<ConvCreateBean> callBackListener) {
        return IMManager.getInstance()
                .getConvImpl()
                .createConv(ucids, convType, isCreateAccount, allowMsg, smallaAvatar, bizExt, chatBizExt, chatExt,callBackListener);
    }

    @Override
    public Subscription fetchConvList(CallBackListener<List<ConvBean>> callBackListener) {
        return IMManager.getInstance()
                .getConvImpl()
                .fetchConvList(callBackListener);
    }

    @Override
    public Subscription fetchSpecificConvList(List<Integer> convTypes,
                                              CallBackListener<List<ConvBean>> callBackListener) {
        return IMManager.getInstance()
                .getConvImpl()
                .fetchSpecificConvList(convTypes, callBackListener);
    }

    @Override
    public Subscription fetchConvListFromServer(CallBackListener<List<ConvBean>> callBackListener) {
        return IMManager.getInstance()
                .getConvImpl()
                .fetchConvListFromServer(callBackListener);
    }

    @Override
    public Subscription fetchConvDetail(long convId,
                                        CallBackListener<ConvBean> callBackListener) {
        return IMManager.getInstance()
                .getConvImpl()
                .fetchConvDetail(convId, callBackListener);
    }

    @Override
    public Subscription deleteConv(long convId, CallBackListener<Boolean> callBackListener) {
        return IMManager.getInstance()
                .getConvImpl()
                .deleteConv(convId, callBackListener);
    }

    @Override
    public Subscription historyDeleteConv(long convId, CallBackListener<Boolean> callBackListener) {
        return IMManager.getInstance()
                .getConvImpl()
                .historyDeleteConv(convId, callBackListener);
    }

    @Override
    public Subscription queryConvByUserId(String userId, CallBackListener<ConvBean> callBackListener) {
        return IMManager.getInstance()
                .getConvImpl()
                .queryConvByUserId(userId, callBackListener);
    }

    @Override
    public Subscription fetchConvMemberList(long convId,
                                            CallBackListener<List<ShortUserInfo>> callBackListener) {
        return IMManager.getInstance()
                .getConvImpl()
                .fetchConvMemberList(convId, callBackListener);
    }

    @Override
    public Subscription setConvTitle(long convId, String title,
                                     CallBackListener<BaseResponseInfo> callBackListener) {
        return IMManager.getInstance()
                .getConvImpl()
                .setConvTitle(convId, title, callBackListener);
    }

    @Override
    public Subscription setConvAdmin(long convId, String ucid,
                                     CallBackListener<BaseResponseInfo> callBackListener) {
        return IMManager.getInstance()
                .getConvImpl()
                .setConvAdmin(convId, ucid, callBackListener);
    }

    @Override
    public Subscription addConvMembers(long convId, List<String> ucidList,
                                       CallBackListener<BaseResponseInfo> callBackListener) {
        return IMManager.getInstance()
                .getConvImpl()
                .addConvMembers(convId, ucidList, callBackListener);
    }

    @Override
    public Subscription delConvMembers(long convId, List<String> ucidList,
                                       CallBackListener<BaseResponseInfo> callBackListener) {
        return IMManager.getInstance()
                .getConvImpl()
                .delConvMembers(convId, ucidList, callBackListener);
    }

    @Override
    public Subscription banConvMembers(long convId, List<String> ucidList,
                                       CallBackListener<BaseResponseInfo> callBackListener) {
        return IMManager.getInstance()
                .getConvImpl()
                .banConvMembers(convId, ucidList, callBackListener);
    }

    @Override
    public Subscription notBanConvMembers(long convId, List<String> ucidList,
                                          CallBackListener<BaseResponseInfo> callBackListener) {
        return IMManager.getInstance()
                .getConvImpl()
                .notBanConvMembers(convId, ucidList, callBackListener);
    }

    @Override
    public Subscription setDisturb(long convId, int doNotDisturb,
                                   CallBackListener<BaseResponseInfo> callBackListener) {
        return IMManager.getInstance()
                .getConvImpl()
                .setDisturb(convId, doNotDisturb, callBackListener);
    }

    @Override
    public Subscription setConvStickyTop(long convId, int level,
                                         CallBackListener<BaseResponseInfo> callBackListener) {
        return IMManager.getInstance()
                .getConvImpl()
                .setConvStickyTop(convId, level, callBackListener);
    }

    @Override
    public Subscription fetchDisturbList(CallBackListener<List<ConvBean>> callBackListener) {
        return IMManager.getInstance()
                .getConvImpl()
                .fetchDisturbList(callBackListener);
    }

    @Override
    public Subscription deleteAndLeaveGroupConv(long convId,
                                                CallBackListener<BaseResponseInfo> callBackListener) {
        return IMManager.getInstance()
                .getConvImpl()
                .deleteAndLeaveGroupConv(convId, callBackListener);
    }
    @Override
    public Subscription deleteAndLeaveGroupConv(long convId,
                                                String leaveInfo,
                                                CallBackListener<BaseResponseInfo> callBackListener) {
        return IMManager.getInstance().getConvImpl().deleteAndLeaveGroupConv(convId, leaveInfo, callBackListener);
    }
    @Override
    public Subscription dismissGroupConv(long convId,
                                         CallBackListener<BaseResponseInfo> callBackListener) {
        return IMManager.getInstance()
                .getConvImpl()
                .dismissGroupConv(convId, callBackListener);
    }

    @Override
    public Subscription accountMenuClick(long convId, String ucid, String menuId,
                                         String accountType,
                                         CallBackListener<BaseResponseInfo> callBackListener) {
        return IMManager.getInstance()
                .getConvImpl()
                .accountMenuClick(convId, ucid, menuId, accountType, callBackListener);
    }

    @Override
    public Subscription fetchConvConfigInfo(long convId,
                                            CallBackListener<BaseResponse<ConvConfigInfo>> callBackListener) {
        return IMManager.getInstance()
                .getConvImpl()
                .fetchConvConfigInfo(convId, callBackListener);
    }

    @Override
    public Subscription enterConv(long convId, String fromApp,
                                  CallBackListener<BaseResponseInfo> callBackListener) {
        return IMManager.getInstance()
                .getConvImpl()
                .enterConv(convId, fromApp, callBackListener);
    }

    @Override
    public Subscription leaveConv(long convId,
                                  CallBackListener<BaseResponseInfo> callBackListener) {
        return IMManager.getInstance()
                .getConvImpl()
                .leaveConv(convId, callBackListener);
    }

    @Override
    public Subscription fetchGroupConvShareInfo(long convId,
                                                CallBackListener<BaseResponse<ConvShareResult>> callBackListener) {
        return IMManager.getInstance()
                .getConvImpl()
                .fetchGroupConvShareInfo(convId, callBackListener);
    }

    @Override
    public Subscription joinGroupConvByQrcode(String url,
                                              CallBackListener<BaseResponse<ConvInfoResult>> callBackListener) {
        return IMManager.getInstance()
                .getConvImpl()
                .joinGroupConvByQrcode(url, callBackListener);
    }

    @Override
    public Subscription joinGroupConvByInvitationCard(long convId, String messageId,
                                                      long useableLimit, String from,
                                                      CallBackListener<BaseResponse<ConvInfoResult>> callBackListener) {
        return IMManager.getInstance()
                .getConvImpl()
                .joinGroupConvByInvitationCard(convId, messageId, useableLimit, from,
                        callBackListener);
    }

    @Override
    public Subscription searchGroupConv(String keyword,
                                        CallBackListener<List<ConvBean>> callBackListener) {
        return IMManager.getInstance()
                .getConvImpl()
                .searchGroupConv(keyword, callBackListener);
    }

    @Override
    public Subscription updateConvConfigList(
            CallBackListener<ConvConfigList> callBackListener) {
        return IMManager.getInstance()
                .getConvImpl()
                .updateConvConfigList(callBackListener);
    }

    @Override
    public Subscription fetchConvMsgList(long convId,
                                         CallBackListener<List<Msg>> callBackListener) {
        return IMManager.getInstance()
                .getMsgImpl()
                .fetchConvMsgList(convId, callBackListener);
    }

    @Override
    public Subscription fetchConvMsgList(long convId, int syncScope, long messageId,
                                         CallBackListener<List<Msg>> callBackListener) {
        return IMManager.getInstance()
                .getMsgImpl()
                .fetchConvMsgList(convId, syncScope, messageId, callBackListener);
    }

    @Override
    public Subscription sendMsg(long convId, Msg msg, CallBackListener<Msg> callBackListener) {
        return IMManager.getInstance()
                .getMsgImpl()
                .sendMsg(convId, msg, callBackListener);
    }

    @Override
    public Subscription sendCommandMsg(long convId, long msgId, int msgType, String content,
                                       String rcvGroup, CallBackListener<MsgSendResponse> callBackListener) {
        return IMManager.getInstance()
                .getMsgImpl()
                .sendCommandMsg(convId, msgId, msgType, content, rcvGroup, callBackListener);
    }

    @Override
    public Subscription sendMsgDeliveredTime(long convId, long msgId, String ucid, String rcvGroup, CallBackListener<MsgSendResponse> responseCallBackListener) {
        return IMManager.getInstance()
                .getMsgImpl()
                .sendMsgDeliveredTime(convId, msgId, ucid, rcvGroup, responseCallBackListener);
    }

    @Override
    public Subscription resendMsg(long convId, Msg msg,
                                  CallBackListener<Msg> callBackListener) {
        return IMManager.getInstance()
                .getMsgImpl()
                .resendMsg(convId, msg, callBackListener);
    }

    @Override
    public Subscription forwardMsg(final long convId, final Msg msg,
                                   final CallBackListener<Msg> callBackListener) {
        return IMManager.getInstance()
                .getMsgImpl()
                .forwardMsg(convId, msg, callBackListener);
    }

    @Override
    public Subscription markRead(long convId,
                                 CallBackListener<BaseResponseInfo> callBackListener) {
        return IMManager.getInstance()
                .getMsgImpl()
                .markRead(convId, callBackListener);
    }

    @Override
    public Subscription batchMarkRead(List<ConvBean> convs,
                                      CallBackListener<BaseResponseInfo> callBackListener) {
        return IMManager.getInstance()
                .getMsgImpl()
                .batchMarkRead(convs, callBackListener);
    }

    @Override
    public Subscription syncMsgUnreadCount(CallBackListener<Integer> callBackListener) {
        return IMManager.getInstance()
                .getMsgImpl()
                .syncMsgUnreadCount(callBackListener);
    }

    @Override
    public Subscription syncMsgUnreadCountByConvTypes(List<Integer> convTypes,
                                                      CallBackListener<Integer> callBackListener) {
        return IMManager.getInstance()
                .getMsgImpl()
                .syncMsgUnreadCountByConvTypes(convTypes, callBackListener);
    }

    @Override
    public Subscription syncMsgUnreadConvBeanList(
            CallBackListener<List<ConvBean>> callBackListener) {
        return IMManager.getInstance()
                .getMsgImpl()
                .syncMsgUnreadConvBeanList(callBackListener);
    }

    @Override
    public Subscription syncConvMsgUnreadCount(final long convId,
                                               final CallBackListener<Integer> callBackListener) {
        return IMManager.getInstance()
                .getMsgImpl()
                .syncConvMsgUnreadCount(convId, callBackListener);
    }

    @Override
    public Subscription syncConvMsgUnreadCountByUcid(final String ucid,
                                                     final CallBackListener<Integer> callBackListener) {
        return IMManager.getInstance()
                .getMsgImpl()
                .syncConvMsgUnreadCountByUcid(ucid, callBackListener);
    }

    @Override
    public Subscription querySecondHandHouseCardMsg(final long convId,
                                                    final String ucid,
                                                    final long maxMsgID,
                                                    final long houseId,
                                                    final CallBackListener<List<Msg>> callBackListener) {
        return IMManager.getInstance()
                .getMsgImpl()
                .querySecondHandHouseCardMsg(convId, ucid, maxMsgID, houseId, callBackListener);
    }

    @Override
    public Subscription queryLocalConvMsgs(long convId, int pageSize,
                                           CallBackListener<List<Msg>> callBackListener) {
        return IMManager.getInstance()
                .getMsgImpl()
                .queryLocalConvMsgs(convId, pageSize, callBackListener);
    }

    @Override
    public Subscription withdrawMsg(long convId, long msgId,
                                    CallBackListener<BaseResponseInfo> callBackListener) {
        return IMManager.getInstance()
                .getMsgImpl()
                .withdrawMsg(convId, msgId, callBackListener);
    }

    @Override
    public Subscription searchMsgRecord(String keyword,
                                        CallBackListener<List<MsgRecordSearchBean>> callBackListener) {
        return IMManager.getInstance()
                .getMsgImpl()
                .searchMsgRecord(keyword, callBackListener);
    }

    @Override
    public Subscription searchConvMsgRecord(final long convId,
                                            final String keyword,
                                            final CallBackListener<MsgRecordSearchBean> callBackListener) {
        return IMManager.getInstance()
                .getMsgImpl()
                .searchConvMsgRecord(convId, keyword, callBackListener);
    }

    @Override
    public Subscription fetchUniversalCard(long msgId, long resourceId, String resourceContext,
                                           CallBackListener<UniversalCardBean> callBackListener) {
        return IMManager.getInstance()
                .getMsgImpl()
                .fetchUniversalCard(msgId, resourceId, resourceContext, callBackListener);
    }

    @Override
    public Subscription uploadAudio(long convId, File audioFile,
                                    CallBackListener<BaseResponse<AudioUploadResult>> callBackListener) {
        return IMManager.getInstance()
                .getMsgImpl()
                .uploadAudio(convId, audioFile, callBackListener);
    }

    @Override
    public Subscription updateLocalMsg(final Msg msg,
                                       final CallBackListener<Msg> callBackListener) {
        return IMManager.getInstance()
                .getMsgImpl()
                .updateLocalMsg(msg, callBackListener);
    }

    @Override
    public Subscription fetchMsgDetail(final long convId, final long msgId,
                                       final CallBackListener<BaseResponse<Msg>> callBackListener) {
        return IMManager.getInstance()
                .getMsgImpl()
                .fetchMsgDetail(convId, msgId, callBackListener);
    }

    @Override
    public Observable<List<MsgRecordSearchBean>> searchMsgRecord(String keyword) {
        return IMManager.getInstance()
                .getMsgImpl()
                .searchMsgRecord(keyword);
    }

    @Override
    public Subscription broadcastMultiMsg(String token, String msgJson, String userType,
                                          CallBackListener<BaseResponse> callBackListener) {
        return IMManager.getInstance()
                .getMsgImpl()
                .broadcastMultiMsg(token,msgJson,userType,callBackListener);
    }

    @Override
    public Subscription insertUserList(List<User> userList,
                                       CallBackListener<Boolean> callBackListener) {
        return IMManager.getInstance()
                .getUserImpl()
                .insertUserList(userList, callBackListener);
    }

    @Override
    public Subscription updateUserRemark(String ucid, String remark,
                                         CallBackListener<Boolean> callBackListener) {
        return IMManager.getInstance()
                .getUserImpl()
                .updateUserRemark(ucid, remark, callBackListener);
    }

    @Override
    public Subscription updateUserAvatar(String ucid, String avatar,
                                         CallBackListener<Boolean> callBackListener) {
        return IMManager.getInstance()
                .getUserImpl()
                .updateUserAvatar(ucid, avatar, callBackListener);
    }

    @Override
    public Subscription searchWorkmate(String workmate,
                                       CallBackListener<List<ShortUserInfo>> callBackListener) {
        return IMManager.getInstance()
                .getUserImpl()
                .searchWorkmate(workmate, callBackListener);
    }

    @Override
    public Subscription queryUsers(List<String> ucidList,
                                   CallBackListener<List<ShortUserInfo>> callBackListener) {
        return IMManager.getInstance()
                .getUserImpl()
                .queryUsers(ucidList, callBackListener);
    }

    @Override
    public Subscription queryUserBanStatus(List<String> ucidList,
                                           CallBackListener<BaseResponse<BanResult>> callBackListener) {
        return IMManager.getInstance()
                .getUserImpl()
                .queryUserBanStatus(ucidList, callBackListener);
    }

    @Override
    public Subscription fetchAccountMenuInfo(String ucid,
                                             CallBackListener<BaseResponse<AccountMenuResult>> callBackListener) {
        return IMManager.getInstance()
                .getUserImpl()
                .fetchAccountMenuInfo(ucid, callBackListener);
    }

    @Override
    public Subscription queryUserOrg(String userId, int isAssociate, String appId,
                                     CallBackListener<BaseResponse<OrgResult>> callBackListener) {
        return IMManager.getInstance()
                .getUserImpl()
                .queryUserOrg(userId, isAssociate, appId, callBackListener);
    }

    @Override
    public Subscription fetchAccountDetail(String ucid,
                                           CallBackListener<BaseResponse<AccountDetailInfo>> callBackListener) {
        return IMManager.getInstance()
                .getUserImpl()
                .fetchAccountDetail(ucid, callBackListener);
    }

    @Override
    public Subscription setAccountCollapse(String ucid, int collapse,
                                           CallBackListener<BaseResponseInfo> callBackListener) {
        return IMManager.getInstance()
                .getUserImpl()
                .setAccountCollapse(ucid, collapse, callBackListener);
    }

    @Override
    public Subscription setAccountStickytop(String ucid, int stickytop,
                                            CallBackListener<BaseResponseInfo> callBackListener) {
        return IMManager.getInstance()
                .getUserImpl()
                .setAccountStickytop(ucid, stickytop, callBackListener);
    }

    @Override
    public Subscription setAccountAllowMsg(String ucid, int allowMsg,
                                           CallBackListener<BaseResponse> callBackListener) {
        return IMManager.getInstance()
                .getUserImpl()
                .setAccountAllowMsg(ucid, allowMsg, callBackListener);
    }

    @Override
    public Subscription setAccountSpecialtone(String ucid, int specialtone,
                                              CallBackListener<BaseResponseInfo> callBackListener) {
        return IMManager.getInstance()
                .getUserImpl()
                .setAccountSpecialtone(ucid, specialtone, callBackListener);
    }

    @Override
    public Subscription setWechatBindding(String ucid, int bindding,
                                          CallBackListener<BaseResponseInfo> callBackListener) {
        return IMManager.getInstance()
                .getUserImpl()
                .setWechatBindding(ucid, bindding, callBackListener);
    }

    @Override
    public Subscription fetchAccountList(CallBackListener<AccountListBean> callBackListener) {
        return IMManager.getInstance()
                .getUserImpl()
                .fetchAccountList(callBackListener);
    }

    @Override
    public Subscription searchAccount(String ucid,
                                      CallBackListener<List<AccountDetailInfo>> callBackListener) {
        return IMManager.getInstance()
                .getUserImpl()
                .searchAccount(ucid, callBackListener);
    }

    @Override
    public Observable<List<AccountDetailInfo>> searchAccount(String ucid) {
        return IMManager.getInstance()
                .getUserImpl()
                .searchAccount(ucid);
    }

    @Override
    public Subscription bindUserPhone(String ucid, String phone,
                                      CallBackListener<BindPhoneResponse> callBackListener) {
        return IMManager.getInstance()
                .getUserImpl()
                .bindUserPhone(ucid, phone, callBackListener);
    }

    @Override
    public Subscription syncDraftList(CallBackListener<List<DraftBean>> callBackListener) {
        return IMManager.getInstance()
                .getDraftImpl()
                .syncDraftList(callBackListener);
    }

    @Override
    public Subscription fetchDraftByConvId(long convId,
                                           CallBackListener<DraftBean> callBackListener) {
        return IMManager.getInstance()
                .getDraftImpl()
                .fetchDraftByConvId(convId, callBackListener);
    }

    @Override
    public Subscription insertOrUpdateDraft(DraftBean draftBean,
                                            CallBackListener<Boolean> callBackListener) {
        return IMManager.getInstance()
                .getDraftImpl()
                .insertOrUpdateDraft(draftBean, callBackListener);
    }

    @Override
    public Subscription deleteDraft(DraftBean draftBean, CallBackListener<Boolean> callBackListener) {
        return IMManager.getInstance()
                .getDraftImpl()
                .deleteDraft(draftBean, callBackListener);
    }

    @Override
    public Subscription deleteDraftByConvId(long convId,
                                            CallBackListener<Boolean> callBackListener) {
        return IMManager.getInstance()
                .getDraftImpl()
                .deleteDraftByConvId(convId, callBackListener);
    }

    @Override
    public void registerLoginSignatureListener(LoginSignatureListener lis) {
        IMManager.getInstance().getIMEventDispatcher().registerLoginSignatureListener(lis);
    }

    @Override
    public void unregisterLoginSignatureListener(){
        IMManager.getInstance().getIMEventDispatcher().unregisterLoginSignatureListener();
    }

    @Override
    public void setIMPushInfo(IMPushInfo imPushInfo) {
        IMManager.getInstance().setIMPushInfo(imPushInfo);
    }

    @Override
    public void registerMarsPushDataListener(MarsPushDataListener marsPushDataListener) {
        IMManager.getInstance().getIMEventDispatcher()
                .registerMarsPushDataListener(marsPushDataListener);
    }

    @Override
    public void unregisterMarsPushDataListener(MarsPushDataListener marsPushDataListener) {
        IMManager.getInstance().getIMEventDispatcher()
                .unregisterMarsPushDataListener(marsPushDataListener);
    }

    @Override
    public void registerUserConfigChangeListener(IMUserConfigListener lis) {
        IMManager.getInstance().getIMEventDispatcher()
                .registerUserConfigChangeListener(lis);
    }

    @Override
    public void unregisterUserConfigChangeListener(IMUserConfigListener lis) {
        IMManager.getInstance().getIMEventDispatcher()
                .unregisterUserConfigChangeListener(lis);
    }

    @Override
    public void sendMarsTask(MarsTaskWrapper marsTaskWrapper) {
        IMManager.getInstance().getMarsServiceProxy().sendMarsTask(marsTaskWrapper);
    }

    @Override
    public void cancelMarsTask(MarsTaskWrapper marsTaskWrapper) {
        IMManager.getInstance().getMarsServiceProxy().cancelMarsTask(marsTaskWrapper);
    }

    @Override
    public void setForeground(boolean isForeground) {
        IMManager.getInstance().getMarsServiceProxy().setForeground(isForeground);
    }

    @Override
    public boolean isMarsConnected() {
        return IMManager.getInstance().getMarsServiceProxy().isMarsConnected();
    }

    @Override
    public void setMarsErrorListener(MarsErrorListener marsErrorListener) {
        IMManager.getInstance().getMarsServiceProxy().setMarsErrorListener(marsErrorListener);
    }

    @Override
    public Subscription fetchGroupConvConfig(long convId,CallBackWithEventListener<GroupConvConfig> callBackListener) {
        return IMManager.getInstance().getConvImpl().fetchGroupConvConfig(convId, callBackListener);
    }

    @Override
    public Subscription refreshGroupConvConfig(long convId,CallBackListener<GroupConvConfigBean> callBackListener) {
        return IMManager.getInstance().getConvImpl().refreshGroupConvConfig(convId, callBackListener);
    }

    @Override
    public Subscription fetchGroupConvDetail(long convId, CallBackListener<GroupConvDetailBean> callBackListener) {
        return IMManager.getInstance().getConvImpl().fetchGroupConvDetail(convId, callBackListener);
    }

    @Override
    public Subscription updateConvImportantStatus(long convId, int isImportant,
            CallBackListener<BaseResponseInfo> callBackListener) {
        return IMManager.getInstance().getConvImpl().updateConvImportantStatus(convId, isImportant, callBackListener);
    }

    @Override
    public Observable<List<ConvBean>> searchCommonConv(String keyword) {
        return IMManager.getInstance().getConvImpl().searchCommonConv(keyword);
    }

    @Override
    public Observable<List<ConvBean>> searchGroupConv(String keyword) {
        return IMManager.getInstance().getConvImpl().searchGroupConv(keyword);
    }

    @Override
    public Observable<List<ConvBean>> getGroupConvListObservable() {
        return IMManager.getInstance().getConvImpl().getGroupConvListObservable();
    }

    /**
     * Static and public, so it belongs to the class rather than the singleton and any code in the
     * process can read or assign it. It starts at 0 and is not volatile.
     */
    public static long sLastConvConfigUpdateTime = 0l;// 上一次更新会话配置信息的时间戳

}
