/*
 * Runs group voice calls as a state machine: it holds the current IGroupCallState and hands nearly
 * every command, both outgoing and incoming, to that state. The state decides what each command
 * means and may replace itself through transitionTo. transitionTo calls finish on the old state
 * before the swap. init must run before any forwarded call, because it creates the first idle
 * state and the RTC error callback. Phone-busy checks go to TelPhoneStateManager, events go to the
 * SDK's RTC dependency, and the VR prompt flag is kept here with no link to the state.
 */
package com.cydetec.sdk.chatui.component.voip.state.group;

import android.content.Context;
import android.text.TextUtils;

import com.cydetec.common.log.Logg;
import com.cydetec.sdk.chatui.component.voip.bean.RtcCallbackBean;
import com.cydetec.sdk.chatui.component.voip.bean.TraceInfoBean;
import com.cydetec.sdk.chatui.component.voip.bean.group.GroupCallBean;
import com.cydetec.sdk.chatui.component.voip.bean.group.GroupDialingRequestBean;
import com.cydetec.sdk.chatui.component.voip.bean.group.GroupDialingResponseBean;
import com.cydetec.sdk.chatui.component.voip.bean.group.GroupInviteRequestBean;
import com.cydetec.sdk.chatui.component.voip.bean.group.GroupInviteResponseBean;
import com.cydetec.sdk.chatui.component.voip.bean.group.GroupNoticeBean;
import com.cydetec.sdk.chatui.component.voip.bean.group.GroupQueryResponseBean;
import com.cydetec.sdk.chatui.component.voip.bean.group.GroupStateBroadcastBean;
import com.cydetec.sdk.chatui.component.voip.event.IEvent;
import com.cydetec.sdk.chatui.component.voip.state.TelPhoneStateManager;
import com.cydetec.sdk.chatui.component.voip.util.RtcUtil;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.init.dependency.IChatRtcDependency;
import com.cydetec.sdk.chatui.util.JsonUtil;

/**
 * Thin wrapper: apart from logging, nearly every interface method passes straight through to
 * mCallState, so behaviour changes belong in the state classes.
 */
public class GroupCallStateController implements IGroupCallStateController{

    private static final String TAG = "GroupCallStateController";
    /**
     * Null until init runs, so any forwarding method called earlier throws NullPointerException.
     * States replace it through transitionTo.
     */
    private IGroupCallState mCallState;
    /**
     * Built once in init and handed out through getGlobalLiveErrorCallback. It always acts on
     * whichever state is current when an error arrives, not the one current at init.
     */
    private IChatRtcDependency.LJRtcErrorCallback mGloablLiveErrorCallback;

    private TelPhoneStateManager mTelPhoneStateManager; //控制打电话手机电话状态
    /**
     * Only stored and read back here, and false until setVrScreenPrompt changes it.
     */
    private boolean isVrScreenPrompt = false;

    public GroupCallStateController(TelPhoneStateManager telPhoneStateManager) {
        mTelPhoneStateManager = telPhoneStateManager;
    }

    @Override
    public void init(Context context) {
        // Sets a fresh idle state directly rather than through transitionTo, so no finish call is
        // made on an earlier state.
        mCallState = new GroupIdleState(this);
        mGloablLiveErrorCallback = new IChatRtcDependency.LJRtcErrorCallback() {
            @Override
            public void onError(String errorMsg) {
                Logg.i(TAG, "mGloablLiveErrorCallback : " + errorMsg);
                // The error text is tried as JSON first. If that gives null, RtcUtil parses the
                // raw string for the code instead.
                RtcCallbackBean rtcErrorBean = JsonUtil.fromJson(errorMsg, RtcCallbackBean.class);
                int errno;
                if (rtcErrorBean != null) {
                    errno = rtcErrorBean.errno;
                } else {
                    errno = RtcUtil.parseRtcErrorMsg(errorMsg);
                }
                // errno 1 and 2 end the current call
                if (errno == 1 || errno == 2) {
                    mCallState.sendEndCallCmd();
                }
            }
        };
    }

    @Override
    public void release(Context context) {

    }

    @Override
    public void transitionTo(IGroupCallState state) {
        Logg.i(TAG, "transitionTo: old = " + mCallState + ";new = " + state);
        // finish runs on the old state first so it can stop its own work before it is dropped;
        // GroupEstablishState, for one, clears its heartbeat timers there.
        mCallState.finish();
        mCallState = state;
    }

    @Override
    public IChatRtcDependency.LJRtcErrorCallback getGlobalLiveErrorCallback() {
        return mGloablLiveErrorCallback;
    }

    @Override
    public boolean isPhoneBusy() {
        Logg.i(TAG, "isPhoneBusy:" + mCallState + ";mTelPhoneStateManager : " + mTelPhoneStateManager);
        // With no telephony manager, the phone is reported as not busy.
        if (mTelPhoneStateManager == null) {
            return false;
        }
        return mTelPhoneStateManager.isPhoneBusy();
    }

    @Override
    public boolean isVrScreenPrompt() {
        return isVrScreenPrompt;
    }

    @Override
    public void setVrScreenPrompt(boolean isVrScreenPrompt) {
        this.isVrScreenPrompt = isVrScreenPrompt;
    }

    @Override
    public void postEvent(boolean isViewEventOnSticky, IEvent event) {
        Logg.i(TAG, "postEvent:" + mCallState);
        // Does not touch the state, which appears only in the log.
        ChatUiSdk.getChatRtcDependency().postEvent(isViewEventOnSticky, event);
    }

    @Override
    public void makeCallCmd(Context context, GroupDialingRequestBean requestBean) {
        Logg.i(TAG, "makeCall:" + mCallState);
        mCallState.makeCallCmd(context, requestBean);
    }

    @Override
    public void startCallUI(Context context, GroupDialingRequestBean requestBean) {
        Logg.i(TAG, "startCallUI:" + mCallState);
        mCallState.startCallUI(context, requestBean);
    }

    @Override
    public void receiveCallFromPush(Context context, String fromType, String fromId, String callId, String serviceType) {
        Logg.i(TAG, "receiveCallFromPush:" + mCallState);
        mCallState.receiveCallFromPush(context, fromType, fromId, callId, serviceType);
    }

    @Override
    public boolean isValidCmd(String callId) {
        // A command counts only if its call id matches the current state's. TextUtils.equals also
        // returns true when both ids are null.
        return TextUtils.equals(callId, mCallState.getCallId());
    }

    @Override
    public void enableSpeaker(boolean isOpen) {
        Logg.i(TAG, "enableSpeaker:" + mCallState);
        mCallState.enableSpeaker(isOpen);
    }

    @Override
    public void enableMic(boolean isOpen) {
        Logg.i(TAG, "enableMic:" + mCallState);
        mCallState.enableMic(isOpen);
    }

    @Override
    public boolean isBusyState() {
        Logg.i(TAG, "isBusyState:" + mCallState);
        return mCallState.isBusyState();
    }

    @Override
    public void connectRtcRoomSuccess() {
        Logg.i(TAG, "connectRtcRoomSuccess:" + mCallState);
        mCallState.connectRtcRoomSuccess();
    }

    @Override
    public void conectRtcRoomFailed() {
        Logg.i(TAG, "conectRtcRoomFailed:" + mCallState);
        mCallState.conectRtcRoomFailed();
    }

    @Override
    public void logout() {
        Logg.i(TAG, "logout:" + mCallState);
        mCallState.logout();
    }

    @Override
    public GroupDialingRequestBean getGroupDialingRequestBean() {
        Logg.i(TAG, "getGroupDialingRequestBean:" + mCallState);
        return mCallState.getGroupDialingRequestBean();
    }

    @Override
    public void sendCallCmd(Context context, GroupDialingRequestBean requestBean) {
        Logg.i(TAG, "sendCallCmd:" + mCallState);
        // From here on each send/receive pair goes to the current state, which may ignore the
        // command, act on it, or transition.
        mCallState.sendCallCmd(context, requestBean);
    }

    @Override
    public void receiveCallCmd(Context context, GroupDialingRequestBean requestBean) {
        Logg.i(TAG, "receiveCallCmd:" + mCallState);
        mCallState.receiveCallCmd(context, requestBean);
    }

    @Override
    public void receiveCallResponseCmd(GroupDialingResponseBean responseBean) {
        Logg.i(TAG, "receiveCallResponseCmd:" + mCallState);
        mCallState.receiveCallResponseCmd(responseBean);
    }

    @Override
    public void sendCallAckCmd(Context context, GroupDialingRequestBean requestBean) {
        Logg.i(TAG, "sendCallAckCmd:" + mCallState);
        mCallState.sendCallAckCmd(context, requestBean);
    }

    @Override
    public void receiveCallAckCmd(GroupCallBean notifyCallBean) {
        Logg.i(TAG, "receiveCallAckCmd:" + mCallState);
        mCallState.receiveCallAckCmd(notifyCallBean);
    }

    @Override
    public void sendCancelCallCmd() {
        Logg.i(TAG, "sendCancelCallCmd:" + mCallState);
        mCallState.sendCancelCallCmd();
    }

    @Override
    public void receiveCancelCallCmd() {
        Logg.i(TAG, "receiveCancelCallCmd:" + mCallState);
        mCallState.receiveCancelCallCmd();
    }

    @Override
    public void sendAcceptCallCmd(String from) {
        Logg.i(TAG, "sendAcceptCallCmd:" + mCallState);
        mCallState.sendAcceptCallCmd(from);
    }

    @Override
    public void receiveAcceptCallCmd(GroupCallBean notifyCallBean) {
        Logg.i(TAG, "receiveAcceptCallCmd:" + mCallState);
        mCallState.receiveAcceptCallCmd(notifyCallBean);
    }

    @Override
    public void sendRejectCallCmd() {
        Logg.i(TAG, "sendRejectCallCmd:" + mCallState);
        mCallState.sendRejectCallCmd();
    }

    @Override
    public void sendEndCallCmd() {
        Logg.i(TAG, "sendEndCallCmd:" + mCallState);
        // The RTC error callback in init takes this same path for errno 1 and 2.
        mCallState.sendEndCallCmd();
    }

    @Override
    public void receiveEndCallCmd(GroupCallBean notifyCallBean) {
        Logg.i(TAG, "receiveEndCallCmd:" + mCallState);
        mCallState.receiveEndCallCmd(notifyCallBean);
    }

    @Override
    public void sendBusyCmd(String from, TraceInfoBean traceInfoBean) {
        Logg.i(TAG, "sendBusyCmd:" + mCallState);
        mCallState.sendBusyCmd(from, traceInfoBean);
    }

    @Override
    public void sendSponsorConnectedCmd() {
        Logg.i(TAG, "sendSponsorConnectedCmd:" + mCallState);
        mCallState.sendSponsorConnectedCmd();
    }

    @Override
    public void receiveSponsorConnectedCmd(GroupCallBean call) {
        Logg.i(TAG, "receiveSponsorConnectedCmd:" + mCallState);
        mCallState.receiveSponsorConnectedCmd(call);
    }

    @Override
    public void sendHeartBeatCmd() {
        Logg.i(TAG, "sendHeartBeatCmd:" + mCallState);
        mCallState.sendHeartBeatCmd();
    }

    @Override
    public void sendQueryCmd(Context context, GroupDialingRequestBean requestBean) {
        Logg.i(TAG, "sendQueryCmd:" + mCallState);
        mCallState.sendQueryCmd(context, requestBean);
    }

    @Override
    public void receiveQueryResponseCmd(GroupQueryResponseBean responseBean) {
        Logg.i(TAG, "receiveQueryResponseCmd:" + mCallState);
        mCallState.receiveQueryResponseCmd(responseBean);
    }

    @Override
    public void receiveNoticeCmd(GroupNoticeBean noticeBean) {
        Logg.i(TAG, "receiveNoticeCmd:" + mCallState);
        mCallState.receiveNoticeCmd(noticeBean);
    }

    @Override
    public void sendNoticeCmd(GroupNoticeBean noticeBean) {
        Logg.i(TAG, "sendNoticeCmd:" + mCallState);
        mCallState.sendNoticeCmd(noticeBean);
    }

    @Override
    public void sendInviteRequestCmd(GroupInviteRequestBean requestBean) {
        Logg.i(TAG, "sendInviteRequestCmd:" + mCallState);
        mCallState.sendInviteRequestCmd(requestBean);
    }

    @Override
    public void receiveInviteResponseCmd(GroupInviteResponseBean responseBean) {
        Logg.i(TAG, "receiveInviteResponseCmd:" + mCallState);
        mCallState.receiveInviteResponseCmd(responseBean);
    }

    @Override
    public void receiveStateBroadcastCmd(GroupStateBroadcastBean broadcastBean) {
        Logg.i(TAG, "receiveStateBroadcastCmd:" + mCallState);
        mCallState.receiveStateBroadcastCmd(broadcastBean);
    }
}
