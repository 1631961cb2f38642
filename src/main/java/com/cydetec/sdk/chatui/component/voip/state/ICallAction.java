/*
 * Declares every one-to-one call operation once, so that ICallState and ICallStateController share
 * it. A state answers each method by itself, and the controller implements the same methods by
 * handing them to its current state. States reach the controller's copy through mController, as
 * SponsorWaitState does in connectRtcRoomSuccess. Most methods come in send/receive pairs that
 * match a command sent to the server and the one that comes back.
 */
package com.cydetec.sdk.chatui.component.voip.state;

import android.content.Context;

import com.cydetec.sdk.chatui.component.voip.IMakeCallCallback;
import com.cydetec.sdk.chatui.component.voip.bean.CallTypeBean;
import com.cydetec.sdk.chatui.component.voip.bean.DialingRequestBean;
import com.cydetec.sdk.chatui.component.voip.bean.DialingResponseBean;
import com.cydetec.sdk.chatui.component.voip.bean.HangUpResponseBean;
import com.cydetec.sdk.chatui.component.voip.bean.NoticeBean;
import com.cydetec.sdk.chatui.component.voip.bean.QueryResponseBean;
import com.cydetec.sdk.chatui.component.voip.bean.TraceInfoBean;
import com.cydetec.sdk.chatui.component.voip.bean.UiResponseBean;

/**
 * What can happen to a one-to-one call: commands from the app (send) and from the server
 * (receive). The controller forwards each to the current state.
 */
public interface ICallAction {

    /**
     * Starts an outgoing call. phoneNum is a separate argument from the dialing request.
     */
    void makeCallCmd(Context context, DialingRequestBean dialingRequestBean, String phoneNum);

    /**
     * Same as makeCallCmd, with a callback that tells the calling code the result.
     */
    void makeCallCmdWithCallback(Context context, DialingRequestBean dialingRequestBean, String phoneNum, IMakeCallCallback callback);

    /**
     * Starts an incoming call from push data alone: only the call id and caller details are known
     * at this point.
     */
    void receiveCallFromPush(Context context, String callId, String callingAvatar, String callingName, String callingType);

    void sendCallCmd(DialingRequestBean dialingRequestBean);

    void receiveCallCmd(Context context, DialingRequestBean dialingRequestBean);

    void receiveCallResponseCmd(DialingResponseBean dialingResponseBean);

    /**
     * Counterpart of receiveCallAckCmd. On the caller side, in SponsorWaitState, that method only
     * records trace info.
     */
    void sendCallAckCmd(Context context, DialingRequestBean dialingRequestBean);

    void receiveCallAckCmd(CallTypeBean callTypeBean);

    void sendCancelCallCmd();

    void receiveCancelCallCmd();

    void sendAcceptCallCmd(String callType);

    void receiveAcceptCallCmd(CallTypeBean callTypeBean);

    void sendRejectCallCmd();

    void receiveRejectCallCmd();

    void sendEndCallCmd();

    void receiveEndCallCmd(HangUpResponseBean hangUpResponseBean);

    /**
     * Takes the call id explicitly instead of reading it from the current state.
     */
    void sendBusyCmd(String callId, TraceInfoBean traceInfoBean);

    void receiveBusyCmd();

    void sendSponsorConnectedCmd();

    void receiveSponsorConnectedCmd(TraceInfoBean traceInfoBean);

    void sendHeartBeatCmd();

    void receiveHeartBeatCmd(TraceInfoBean traceInfoBean);

    void receiveHeartBeatExpectionCmd();

    void sendQueryCmd(String callId);

    void receiveQueryResponseCmd(QueryResponseBean queryResponseBean);

    void receiveUiResponseCmd(UiResponseBean uiResponseBean);

    void receiveNoticeCmd(NoticeBean noticeBean);

    void sendNoticeCmd(NoticeBean noticeBean);

    void enableSpeaker(boolean enable);

    void enableMic(boolean enable);

    /**
     * Reports a click on a server-built UI button. isEndCallAfterAction tells whether the call
     * should end after the action.
     */
    void uploadUiClick(Context context, String callId, String buttonId, String hint, String targetScheme, boolean isEndCallAfterAction);

    /**
     * Whether the command's call id is the current call's.
     */
    boolean isValidCmd(String callId);

    /**
     * Tells whether the current state counts as busy with a call.
     */
    boolean isBusyState();

    /**
     * Reached as the outcome of creating or joining the RTC room; SponsorWaitState routes both
     * results here through the controller.
     */
    void connectRtcRoomSuccess();

    void conectRtcRoomFailed();

    void logout();

    /**
     * The network quality data is passed as JSON text.
     */
    void sendRtcNetQualityData(String dataJson);
}
