/*
 * Owns the current group call state. States reach it through mController to post events and to
 * move on, as GroupBaseReceiverState does with postEvent and transitionTo(new
 * GroupIdleState(mController)). Beyond the group actions it answers, it adds lifecycle (init,
 * release), the switch between states, and services shared across states: the RTC error callback,
 * the phone busy check and the VR screen prompt flag.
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
import com.cydetec.sdk.chatui.component.voip.event.IEvent;
import com.cydetec.sdk.chatui.init.dependency.IChatRtcDependency;

/**
 * Holds the current group call state and forwards every group call action to it.
 */
public interface IGroupCallStateController {

    /**
     * Pairs with release; both take a Context.
     */
    void init(Context context);

    void release(Context context);

    /**
     * States call this to leave themselves; GroupBaseReceiverState does so when the sponsor
     * cancels.
     */
    void transitionTo(IGroupCallState state);

    /**
     * In the one-to-one flow, SponsorWaitState installs the matching controller callback on the
     * RTC dependency before it creates a room.
     */
    IChatRtcDependency.LJRtcErrorCallback getGlobalLiveErrorCallback();

    /**
     * The one-to-one controller documents this as the system phone ringing or being in a call.
     */
    boolean isPhoneBusy();

    boolean isVrScreenPrompt();

    void setVrScreenPrompt(boolean isVrScreenPrompt);

    /**
     * A sticky post lets a screen that registers later still receive the event. That is why
     * BaseCallActivity takes CloseDialingUIEvent as a sticky subscriber and removes it once
     * handled.
     */
    void postEvent(boolean isSticky, IEvent event);

    /**
     * Outgoing group call entry point, with no phone number, unlike the one-to-one makeCallCmd.
     */
    void makeCallCmd(Context context, GroupDialingRequestBean requestBean);

    void startCallUI(Context context, GroupDialingRequestBean requestBean);

    void receiveCallFromPush(Context context, String callId, String callingAvatar, String callingName, String callingType);

    /**
     * Checks whether a command's call id belongs to the group call in progress.
     */
    boolean isValidCmd(String callId);

    void enableSpeaker(boolean isOpen);

    void enableMic(boolean isOpen);

    boolean isBusyState();

    /**
     * Success and failure of the RTC room come through here so that the current state decides what
     * follows.
     */
    void connectRtcRoomSuccess();

    void conectRtcRoomFailed();

    void logout();

    /**
     * Gives callers the request bean held by the current group state.
     */
    GroupDialingRequestBean getGroupDialingRequestBean();

    void sendCallCmd(Context context, GroupDialingRequestBean requestBean);

    void receiveCallCmd(Context context, GroupDialingRequestBean requestBean);

    void receiveCallResponseCmd(GroupDialingResponseBean responseBean);

    void sendCallAckCmd(Context context, GroupDialingRequestBean requestBean);

    void receiveCallAckCmd(GroupCallBean callBean);

    void sendCancelCallCmd();

    void receiveCancelCallCmd();

    void sendAcceptCallCmd(String callType);

    void receiveAcceptCallCmd(GroupCallBean callBean);

    void sendRejectCallCmd();

    void sendEndCallCmd();

    void receiveEndCallCmd(GroupCallBean callBean);

    /**
     * Takes the call id explicitly instead of reading it from the current state.
     */
    void sendBusyCmd(String callId, TraceInfoBean traceInfoBean);

    void sendSponsorConnectedCmd();

    void receiveSponsorConnectedCmd(GroupCallBean callBean);

    void sendHeartBeatCmd();

    void sendQueryCmd(Context context, GroupDialingRequestBean requestBean);

    void receiveQueryResponseCmd(GroupQueryResponseBean responseBean);

    void receiveNoticeCmd(GroupNoticeBean noticeBean);

    void sendNoticeCmd(GroupNoticeBean noticeBean);

    /**
     * Sends an invite for more members; receiveInviteResponseCmd takes the answer.
     */
    void sendInviteRequestCmd(GroupInviteRequestBean requestBean);

    void receiveInviteResponseCmd(GroupInviteResponseBean responseBean);

    /**
     * Takes the server's broadcast of the group call state; GroupStateBroadcastEvent carries the
     * same bean type.
     */
    void receiveStateBroadcastCmd(GroupStateBroadcastBean broadcastBean);
}
