/*
 * Drives a voice call through a state pattern: it holds one current ICallState and forwards each
 * send/receive command, RTC result, audio toggle and logout to it, logging the current state
 * first. States swap themselves in through transitionTo, which finishes the outgoing state before
 * replacing it. init must run before any other call, because it creates the starting IdleState and
 * the global RTC error callback that ends the call on error codes 1 and 2. The controller also
 * answers the phone-busy check from the telephony manager, holds a VR screen-prompt flag and
 * checks whether a command's callId belongs to the current call.
 */
package com.cydetec.sdk.chatui.component.voip.state;

import android.content.Context;
import android.text.TextUtils;

import com.cydetec.common.log.Logg;
import com.cydetec.sdk.chatui.component.voip.IMakeCallCallback;
import com.cydetec.sdk.chatui.component.voip.bean.CallTypeBean;
import com.cydetec.sdk.chatui.component.voip.bean.DialingRequestBean;
import com.cydetec.sdk.chatui.component.voip.bean.DialingResponseBean;
import com.cydetec.sdk.chatui.component.voip.bean.HangUpResponseBean;
import com.cydetec.sdk.chatui.component.voip.bean.NoticeBean;
import com.cydetec.sdk.chatui.component.voip.bean.QueryResponseBean;
import com.cydetec.sdk.chatui.component.voip.bean.RtcCallbackBean;
import com.cydetec.sdk.chatui.component.voip.bean.TraceInfoBean;
import com.cydetec.sdk.chatui.component.voip.bean.UiResponseBean;
import com.cydetec.sdk.chatui.component.voip.event.IEvent;
import com.cydetec.sdk.chatui.component.voip.util.RtcUtil;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.init.dependency.IChatRtcDependency;
import com.cydetec.sdk.chatui.util.JsonUtil;

public class CallStateController implements ICallStateController {

    private static final String TAG = "CallStateController";

    /**
     * Current call state, which receives every forwarded command; it stays null until init runs
     * and is then changed only by transitionTo (or by a later init).
     */
    private ICallState mCallState;
    /**
     * Supplied by the constructor and may be null, in which case isPhoneBusy reports false.
     */
    private TelPhoneStateManager mTelPhoneStateManager;
    private IChatRtcDependency.LJRtcErrorCallback mGloablLiveErrorCallback;
    /**
     * Only stored and returned here; the controller itself never reads it.
     */
    private boolean isVrScreenPrompt = false;

    /**
     * Sets no call state, so init must follow before any command is forwarded.
     */
    public CallStateController(TelPhoneStateManager telPhoneStateManager) {
        this.mTelPhoneStateManager = telPhoneStateManager;
    }

    @Override
    public void init(final Context context) {
        // Each init starts from a new IdleState; a repeated call replaces the current state
        // without calling its finish.
        mCallState = new IdleState(this);
        // The callback reads mCallState when the error arrives, not when init runs, so the
        // end-call request reaches whichever state is current at that moment.
        mGloablLiveErrorCallback = new IChatRtcDependency.LJRtcErrorCallback() {
            @Override
            public void onError(String errorMsg) {
                Logg.i(TAG, "mGloablLiveErrorCallback : " + errorMsg);
                int errno;
                // The message is first parsed as JSON; only when that yields null is the raw text
                // handed to RtcUtil to pull out the code.
                RtcCallbackBean rtcCallbackBean = JsonUtil.fromJson(errorMsg, RtcCallbackBean.class);
                if (rtcCallbackBean != null) {
                    errno = rtcCallbackBean.errno;
                } else {
                    errno = RtcUtil.parseRtcErrorMsg(errorMsg);
                }
                //errno 为 1 或 2 时主动结束通话
                if (errno == 1 || errno == 2) {
                    // The call goes straight to the state, bypassing this controller's logged
                    // sendEndCallCmd; for example a message parsed with errno 2 ends the call,
                    // while errno 0 or 3 is only logged.
                    mCallState.sendEndCallCmd();
                }
            }
        };
    }

    @Override
    public void release(Context context) {

    }

    @Override
    public void transitionTo(ICallState callState) {
        // Finishing the old state before the swap stops its timers and callbacks; the new state is
        // already constructed by the caller, so any work its constructor starts runs before the
        // old state is finished.
        Logg.i(TAG, "transitionTo: old = " + mCallState + ";new = " + callState);
        mCallState.finish();
        mCallState = callState;
    }

    @Override
    public IChatRtcDependency.LJRtcErrorCallback getGlobalLiveErrorCallback() {
        return mGloablLiveErrorCallback;
    }

    @Override
    public boolean isPhoneBusy() {
        // Refers to the telephony manager rather than the call state; compare isBusyState, which
        // asks the current call state.
        Logg.i(TAG,"isPhoneBusy:" + mCallState +";mTelPhoneStateManager : "+mTelPhoneStateManager);
        if(mTelPhoneStateManager == null){
            return false;
        }else {
            Logg.i(TAG,"isPhoneBusy = "+mTelPhoneStateManager.isPhoneBusy());
            return mTelPhoneStateManager.isPhoneBusy();
        }
    }

    @Override
    public boolean isVrScreenPrompt() {
        return isVrScreenPrompt;
    }

    @Override
    public void setVrScreenPrompt(boolean prompt) {
        isVrScreenPrompt = prompt;
    }

    @Override
    public void postEvent(boolean isSticky, IEvent event) {
        Logg.i(TAG, "postEvent:" + mCallState);
        // The sticky flag is passed through unchanged to the chat RTC dependency, which does the
        // actual posting.
        ChatUiSdk.getChatRtcDependency().postEvent(isSticky, event);
    }

    @Override
    public void makeCallCmd(Context context, DialingRequestBean dialingRequestBean, String caller) {
        Logg.i(TAG, "makeCall:" + mCallState);
        // Like every command method below, this only forwards; whether the command has any effect
        // depends on how the current state implements it.
        mCallState.makeCallCmd(context, dialingRequestBean, caller);
    }

    @Override
    public void makeCallCmdWithCallback(Context context, DialingRequestBean dialingRequestBean, String caller, IMakeCallCallback iMakeCallCallback) {
        mCallState.makeCallCmdWithCallback(context, dialingRequestBean, caller, iMakeCallCallback);
    }

    @Override
    public void receiveCallFromPush(Context context, String callType, String callId, String roomId, String userToken) {
        Logg.i(TAG, "receiveCallFromPush:" + mCallState);
        mCallState.receiveCallFromPush(context, callType, callId, roomId, userToken);
    }

    @Override
    public void sendCallCmd(DialingRequestBean dialingRequestBean) {
        Logg.i(TAG, "sendCallCmd:" + mCallState);
        mCallState.sendCallCmd(dialingRequestBean);
    }

    @Override
    public void receiveCallCmd(Context context, DialingRequestBean dialingRequestBean) {
        Logg.i(TAG, "receiveCallCmd:" + mCallState);
        mCallState.receiveCallCmd(context, dialingRequestBean);
    }

    @Override
    public void receiveCallResponseCmd(DialingResponseBean baseCmdResponse) {
        Logg.i(TAG, "receiveCallResponseCmd:" + mCallState);
        mCallState.receiveCallResponseCmd(baseCmdResponse);
    }

    @Override
    public void sendCallAckCmd(Context context, DialingRequestBean dialingRequestBean) {
        Logg.i(TAG, "sendCallAckCmd:" + mCallState);
        mCallState.sendCallAckCmd(context, dialingRequestBean);
    }

    @Override
    public void receiveCallAckCmd(CallTypeBean callTypeBean) {
        Logg.i(TAG, "receiveCallAckCmd:" + mCallState);
        mCallState.receiveCallAckCmd(callTypeBean);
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
    public void sendAcceptCallCmd(String callId) {
        Logg.i(TAG, "sendAcceptCallCmd:" + mCallState);
        mCallState.sendAcceptCallCmd(callId);
    }

    @Override
    public void receiveAcceptCallCmd(CallTypeBean callTypeBean) {
        Logg.i(TAG, "receiveAcceptCallCmd:" + mCallState);
        mCallState.receiveAcceptCallCmd(callTypeBean);
    }

    @Override
    public void sendRejectCallCmd() {
        Logg.i(TAG, "sendRejectCallCmd:" + mCallState);
        mCallState.sendRejectCallCmd();
    }

    @Override
    public void receiveRejectCallCmd() {
        Logg.i(TAG, "receiveRejectCallCmd:" + mCallState);
        mCallState.receiveRejectCallCmd();
    }

    @Override
    public void sendEndCallCmd() {
        Logg.i(TAG, "sendEndCallCmd:" + mCallState);
        mCallState.sendEndCallCmd();
    }

    @Override
    public void receiveEndCallCmd(HangUpResponseBean hangUpResponseBean) {
        Logg.i(TAG, "receiveEndCallCmd:" + mCallState);
        mCallState.receiveEndCallCmd(hangUpResponseBean);
    }

    @Override
    public void sendBusyCmd(String errMsg, TraceInfoBean traceInfoBean) {
        Logg.i(TAG, "sendBusyCmd:" + mCallState);
        mCallState.sendBusyCmd(errMsg, traceInfoBean);
    }

    @Override
    public void receiveBusyCmd() {
        Logg.i(TAG, "receiveBusyCmd:" + mCallState);
        mCallState.receiveBusyCmd();
    }

    @Override
    public void sendSponsorConnectedCmd() {
        Logg.i(TAG, "sendSponsorConnectedCmd:" + mCallState);
        mCallState.sendSponsorConnectedCmd();
    }

    @Override
    public void receiveSponsorConnectedCmd(TraceInfoBean traceInfoBean) {
        Logg.i(TAG, "receiveSponsorConnectedCmd:" + mCallState);
        mCallState.receiveSponsorConnectedCmd(traceInfoBean);
    }

    @Override
    public void sendHeartBeatCmd() {
        Logg.i(TAG, "sendHeartBeatCmd:" + mCallState);
        mCallState.sendHeartBeatCmd();
    }

    @Override
    public void receiveHeartBeatExpectionCmd() {
        Logg.i(TAG, "receiveHeartBeatExpectionCmd:" + mCallState);
        mCallState.receiveHeartBeatExpectionCmd();
    }

    @Override
    public void receiveHeartBeatCmd(TraceInfoBean traceInfoBean) {
        Logg.i(TAG, "receiveHeartBeatCmd:" + mCallState);
        mCallState.receiveHeartBeatCmd(traceInfoBean);
    }

    @Override
    public void sendQueryCmd(String callId) {
        Logg.i(TAG, "sendQueryCmd:" + mCallState);
        mCallState.sendQueryCmd(callId);
    }

    @Override
    public void receiveQueryResponseCmd(QueryResponseBean queryResponseBean) {
        Logg.i(TAG, "receiveQueryResponseCmd:" + mCallState);
        mCallState.receiveQueryResponseCmd(queryResponseBean);
    }

    @Override
    public void receiveUiResponseCmd(UiResponseBean uiResponseBean) {
        // Forwarded without logging, unlike most commands here.
        mCallState.receiveUiResponseCmd(uiResponseBean);
    }

    @Override
    public void receiveNoticeCmd(NoticeBean noticeBean) {
        Logg.i(TAG, "receiveNoticeCmd:" + mCallState);
        mCallState.receiveNoticeCmd(noticeBean);
    }

    @Override
    public void sendNoticeCmd(NoticeBean noticeBean) {
        Logg.i(TAG, "sendNoticeCmd:" + mCallState);
        mCallState.sendNoticeCmd(noticeBean);
    }

    @Override
    public void enableSpeaker(boolean enable) {
        Logg.i(TAG, "enableSpeaker:" + mCallState);
        mCallState.enableSpeaker(enable);
    }

    @Override
    public void enableMic(boolean enable) {
        Logg.i(TAG, "enableMic:" + mCallState);
        mCallState.enableMic(enable);
    }

    @Override
    public void uploadUiClick(Context context, String eventId, String did, String url, String errorCode, boolean isNewDialog) {
        // Forwarded without logging; all arguments pass through unchanged.
        mCallState.uploadUiClick(context, eventId, did, url, errorCode, isNewDialog);
    }

    @Override
    public boolean isValidCmd(String callId) {
        // TextUtils.equals is null-safe, so a null callId matches only when the current state also
        // has a null call id; for example "a1" against a state with call id "a1" is valid, while
        // "a2" is not.
        return TextUtils.equals(callId, mCallState.getCallId());
    }

    @Override
    public boolean isBusyState() {
        Logg.i(TAG, "isBusyState:" + mCallState);
        // Busy here means the call state machine is in a call-related state, independent of the
        // phone line.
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
        // Both RTC room outcomes are left to the current state to decide on a transition.
        mCallState.conectRtcRoomFailed();
    }

    @Override
    public void logout() {
        Logg.i(TAG, "logout:" + mCallState);
        mCallState.logout();
    }

    @Override
    public void sendRtcNetQualityData(String dataJson) {
        Logg.i(TAG, "sendRtcNetQualityData:" + mCallState);
        // The raw JSON string is passed as is; the current state parses it.
        mCallState.sendRtcNetQualityData(dataJson);
    }
}
