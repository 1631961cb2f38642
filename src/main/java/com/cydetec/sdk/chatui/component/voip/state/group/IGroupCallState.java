/*
 * Lists what a single group call state must answer. Unlike ICallState, it extends no shared action
 * interface. The controller's action methods reappear here one for one, while lifecycle,
 * transitionTo, event posting and the phone and VR prompt queries exist only on the controller.
 * getCallId and finish exist only here, since they describe the state itself.
 */
package com.cydetec.sdk.chatui.component.voip.state.group;

import android.content.Context;

import com.cydetec.sdk.chatui.component.voip.bean.TraceInfoBean;
import com.cydetec.sdk.chatui.component.voip.bean.group.GroupCallBean;
import com.cydetec.sdk.chatui.component.voip.bean.group.GroupDialingRequestBean;
import com.cydetec.sdk.chatui.component.voip.bean.group.GroupDialingResponseBean;
import com.cydetec.sdk.chatui.component.voip.bean.group.GroupInviteRequestBean;
import com.cydetec.sdk.chatui.component.voip.bean.group.GroupInviteResponseBean;
import com.cydetec.sdk.chatui.component.voip.bean.group.GroupNoticeBean;
import com.cydetec.sdk.chatui.component.voip.bean.group.GroupQueryResponseBean;
import com.cydetec.sdk.chatui.component.voip.bean.group.GroupStateBroadcastBean;

/**
 * One state of the group call state machine.
 */
public interface IGroupCallState {

    /**
     * Opens the group call screen for the given request.
     */
    void startCallUI(Context context, GroupDialingRequestBean bean);

    void logout();

    void sendEndCallCmd();

    void receiveEndCallCmd(GroupCallBean bean);

    void sendNoticeCmd(GroupNoticeBean bean);

    /**
     * The outgoing group call counterpart of ICallAction.makeCallCmd. It takes no phone number.
     */
    void makeCallCmd(Context context, GroupDialingRequestBean bean);

    void receiveCallCmd(Context context, GroupDialingRequestBean bean);

    void receiveCallFromPush(Context context, String callId, String callingAvatar, String callingName, String callingType);

    /**
     * Returns the request bean the state holds. Receiver states get it through their constructor
     * alongside the response bean.
     */
    GroupDialingRequestBean getGroupDialingRequestBean();

    void sendCallCmd(Context context, GroupDialingRequestBean bean);

    void receiveCallResponseCmd(GroupDialingResponseBean bean);

    boolean isBusyState();

    void sendBusyCmd(String callId, TraceInfoBean bean);

    void sendRejectCallCmd();

    void receiveCancelCallCmd();

    void sendCallAckCmd(Context context, GroupDialingRequestBean bean);

    void sendAcceptCallCmd(String callType);

    /**
     * The same GroupCallBean type that AcceptCallEvent carries to the screen.
     */
    void receiveAcceptCallCmd(GroupCallBean bean);

    void sendCancelCallCmd();

    void receiveCallAckCmd(GroupCallBean bean);

    void connectRtcRoomSuccess();

    void conectRtcRoomFailed();

    void sendHeartBeatCmd();

    void receiveQueryResponseCmd(GroupQueryResponseBean bean);

    void sendQueryCmd(Context context, GroupDialingRequestBean bean);

    void sendSponsorConnectedCmd();

    void receiveSponsorConnectedCmd(GroupCallBean bean);

    /**
     * Compares a command's call id with the current group call, as in ICallAction.
     */
    boolean isValidCmd(String callId);

    void enableMic(boolean isOpen);

    void enableSpeaker(boolean enable);

    void sendInviteRequestCmd(GroupInviteRequestBean bean);

    void receiveNoticeCmd(GroupNoticeBean bean);

    /**
     * GroupCallInviteResponseEvent carries the same bean type to the screen.
     */
    void receiveInviteResponseCmd(GroupInviteResponseBean bean);

    void receiveStateBroadcastCmd(GroupStateBroadcastBean bean);

    /**
     * Returns the id of the group call this state is about.
     */
    String getCallId();

    /**
     * GroupBaseReceiverState overrides it to set isFinish before the parent's finish runs.
     */
    void finish();
}
