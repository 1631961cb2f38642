/*
 * Default call state for concrete states to extend: most commands are no-ops, isValidCmd and
 * isBusyState answer false and getCallId answers null, so a state overrides only what it handles.
 * Two things are shared. The controller posts UI events and switches states. mTraceInfoBean holds
 * the latest trace info: receiveUiResponseCmd stores it and uploadUiClick sends it back.
 * sendBusyCmd and uploadUiClick build a parameter map, wrap it in a MessagePack task with a
 * BaseCmdResponse and a callback, and submit it through IM's Mars task queue; results arrive later
 * in the callbacks.
 */
package com.cydetec.sdk.chatui.component.voip.state;

import android.content.Context;
import android.text.TextUtils;

import com.cydetec.common.log.Logg;
import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.sdk.IM;
import com.cydetec.sdk.chatui.component.voip.CallMgr;
import com.cydetec.sdk.chatui.component.voip.IMakeCallCallback;
import com.cydetec.sdk.chatui.component.voip.bean.CallTypeBean;
import com.cydetec.sdk.chatui.component.voip.bean.DialingRequestBean;
import com.cydetec.sdk.chatui.component.voip.bean.DialingResponseBean;
import com.cydetec.sdk.chatui.component.voip.bean.HangUpResponseBean;
import com.cydetec.sdk.chatui.component.voip.bean.NoticeBean;
import com.cydetec.sdk.chatui.component.voip.bean.QueryResponseBean;
import com.cydetec.sdk.chatui.component.voip.bean.TraceInfoBean;
import com.cydetec.sdk.chatui.component.voip.bean.UiClickBean;
import com.cydetec.sdk.chatui.component.voip.bean.UiResponseBean;
import com.cydetec.sdk.chatui.component.voip.cmd.BaseCmdResponse;
import com.cydetec.sdk.chatui.component.voip.cmd.wrapper.BusyCmdMsgPackTaskWrapper;
import com.cydetec.sdk.chatui.component.voip.cmd.wrapper.UiClickCmdMsgPackTaskWrapper;
import com.cydetec.sdk.chatui.component.voip.event.CloseDialingUIEvent;
import com.cydetec.sdk.chatui.component.voip.event.UiResponseEvent;
import com.cydetec.sdk.chatui.component.voip.ui.VoiceCallActivity;
import com.cydetec.sdk.chatui.component.voip.util.MapUtil;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.JsonUtil;
import com.cydetec.sdk.chatui.util.SchemeUtil;
import com.cydetec.sdk.chatui.util.ToastUtil;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.exception.IMException;

import java.util.Map;

public class BaseState implements ICallState {

    private static final String TAG = "BaseState";
    /**
     * Owner of the state machine; states use it to post events and to replace themselves through
     * transitionTo.
     */
    protected ICallStateController mController;

    /**
     * Trace info from the latest server message, echoed back in outgoing commands such as the UI
     * click report; null until a constructor or message sets it.
     */
    protected TraceInfoBean mTraceInfoBean;

    public BaseState(ICallStateController controller) {
        mController = controller;
    }

    @Override
    public void receiveCallCmd(Context context, DialingRequestBean dialingRequestBean) {

    }

    @Override
    public void receiveCallResponseCmd(DialingResponseBean bean) {

    }

    @Override
    public void receiveCallFromPush(Context context, String call_id, String sponsor_id, String caller_name, String callingType) {
        Logg.i(TAG, "receiveCallFromPush in BaseState, isStarted = " + VoiceCallActivity.isStarted);
        // Only an empty or video_call type is handled, and only while the RTC dependency reports a
        // video call in progress; then its large video call screen is reopened. Any other type
        // does nothing in this state.
        if (TextUtils.isEmpty(callingType)
                || TextUtils.equals(callingType, "video_call")) {
            //打开视频通话
            if (ChatUiSdk.getChatRtcDependency().isVideoCallingState()) {
                ChatUiSdk.getChatRtcDependency().startLargeVideoCallActivity(context);
            }
        }
    }

    @Override
    public void receiveBusyCmd() {

    }

    @Override
    public boolean isBusyState() {
        return false;
    }

    @Override
    public String getCallId() {
        return null;
    }

    @Override
    public void sendSponsorConnectedCmd() {

    }

    @Override
    public void receiveSponsorConnectedCmd(TraceInfoBean traceInfo) {

    }

    @Override
    public void sendCallCmd(DialingRequestBean dialingBean) {

    }

    @Override
    public void makeCallCmd(Context context, DialingRequestBean dialingBean, String errorText) {

    }

    @Override
    public void makeCallCmdWithCallback(Context context, DialingRequestBean dialingBean, String errorText, IMakeCallCallback callback) {
    }

    @Override
    public void sendCallAckCmd(Context context, DialingRequestBean dialingBean) {

    }

    @Override
    public void receiveCallAckCmd(CallTypeBean bean) {

    }

    @Override
    public void receiveEndCallCmd(HangUpResponseBean bean) {

    }

    @Override
    public void sendBusyCmd(final String callId, TraceInfoBean traceInfo) {
        // The busy reply names the incoming call by its id and trace info; the callbacks only log,
        // counting success as a non-null response with errno 0.
        Map map = MapUtil.buildCallIdMap(callId, traceInfo);
        BusyCmdMsgPackTaskWrapper request = new BusyCmdMsgPackTaskWrapper(map, new BaseCmdResponse(), new CallBackListener<BaseCmdResponse>() {

            @Override
            public void onResponse(BaseCmdResponse response) {
                if (response != null && response.errno == 0) {
                    Logg.e(TAG, "sendBusyCmd success:" + callId);
                } else {
                    Logg.e(TAG, "sendBusyCmd error, errno = " + (response == null ? "" : response.errno + ";" + response.error));
                }
            }

            @Override
            public void onError(IMException exception) {
                Logg.e(TAG, "sendBusyCmd exception, callid = " + callId, exception);
            }
        });
        // Sending is asynchronous: this returns at once and the outcome arrives later in
        // onResponse or onError.
        IM.getInstance().sendMarsTask(request);
    }

    @Override
    public void receiveAcceptCallCmd(CallTypeBean bean) {

    }

    @Override
    public void sendCancelCallCmd() {

    }

    @Override
    public void receiveCancelCallCmd() {

    }

    @Override
    public void sendRejectCallCmd() {

    }

    @Override
    public void receiveRejectCallCmd() {

    }

    @Override
    public void sendHeartBeatCmd() {

    }

    @Override
    public void receiveHeartBeatCmd(TraceInfoBean traceInfoBean) {

    }

    @Override
    public void receiveHeartBeatExpectionCmd() {

    }

    @Override
    public void receiveUiResponseCmd(UiResponseBean responseBean) {
        // Trace info is kept even when the ui list is empty, so the next uploadUiClick still
        // echoes the newest trace.
        if (responseBean != null) {
            mTraceInfoBean = responseBean.trace_info;
        }
        if (responseBean == null || CollectionUtil.isEmpty(responseBean.ui)) {
            Logg.e(TAG, "receiveUiResponseCmd, empty ui");
            return;
        } else {
            mController.postEvent(false, new UiResponseEvent(responseBean.ui));
        }
    }

    @Override
    public void sendQueryCmd(String callId) {

    }

    @Override
    public void receiveQueryResponseCmd(QueryResponseBean bean) {

    }

    @Override
    public void enableMic(boolean enabled) {

    }

    @Override
    public void enableSpeaker(boolean enabled) {

    }

    @Override
    public boolean isValidCmd(String callId) {
        // Answering false means no call id belongs to this state, so DialingRequestCmd treats any
        // incoming call_id as a new call, and heartbeat or established notices are dropped.
        return false;
    }

    @Override
    public void uploadUiClick(Context context, final String callId, final String buttonId, final String hint, final String targetScheme, final boolean isEndCallAfterAction) {
        Logg.i(TAG, "uploadUiClick: callId = " + callId + ";buttonId = " + buttonId + ";targetScheme = " + targetScheme + ";isEndCall=" + isEndCallAfterAction);
        // The click is sent inside the call map as a JSON-encoded UiClickBean holding the call id,
        // the button id and the stored mTraceInfoBean.
        Map map = MapUtil.buildCallMap(JsonUtil.toJson(new UiClickBean(callId, buttonId, mTraceInfoBean)));
        UiClickCmdMsgPackTaskWrapper request = new UiClickCmdMsgPackTaskWrapper(map, new BaseCmdResponse(), new CallBackListener<BaseCmdResponse>() {

            @Override
            public void onResponse(BaseCmdResponse response) {
                if (response != null && response.errno == 0) {
                    Logg.i(TAG, "uploadUiClick success...");
                    // The hint toast is the only step that depends on success. Ending the call and
                    // opening targetScheme also run after a failed response and after onError, so
                    // the UI action completes even when the upload does not.
                    if (!TextUtils.isEmpty(hint)) {
                        ToastUtil.showVoipMiddleToast(context, hint);
                    }
                } else {
                    Logg.e(TAG, "uploadUiClick failed...");
                }
                // Example: a button with isEndCallAfterAction true and a non-empty scheme first
                // ends the call through CallMgr, then passes the same context as both arguments to
                // handUrlSchemeClick.
                if (isEndCallAfterAction) {
                    CallMgr.getInstance().endCall();
                }
                if (!TextUtils.isEmpty(targetScheme)) {
                    SchemeUtil.handUrlSchemeClick(context, context, targetScheme);
                }
            }

            @Override
            public void onError(IMException exception) {
                Logg.e(TAG, "uploadUiClick exception", exception);
                if (isEndCallAfterAction) {
                    CallMgr.getInstance().endCall();
                }
                if (!TextUtils.isEmpty(targetScheme)) {
                    SchemeUtil.handUrlSchemeClick(context, context, targetScheme);
                }
            }
        });
        IM.getInstance().sendMarsTask(request);
    }

    @Override
    public void receiveNoticeCmd(NoticeBean bean) {

    }

    @Override
    public void sendNoticeCmd(NoticeBean bean) {

    }

    @Override
    public void sendRtcNetQualityData(String netData) {

    }

    @Override
    public void finish() {

    }

    @Override
    public void connectRtcRoomSuccess() {
        // This state holds no call id, so a room joined while in it is left at once; the failure
        // path quits the same way.
        Logg.e(TAG, "connectRtcRoomSuccess...");
        ChatUiSdk.getChatRtcDependency().quitRoom(null);
    }

    @Override
    public void conectRtcRoomFailed() {
        Logg.e(TAG, "connectRtcRoomFailed...");
        ChatUiSdk.getChatRtcDependency().quitRoom(null);
    }

    @Override
    public void logout() {
        // Posts the close event for the dialing UI before switching to a fresh IdleState,
        // whichever state this is.
        mController.postEvent(false, new CloseDialingUIEvent());
        this.mController.transitionTo(new IdleState(mController));
    }
}
