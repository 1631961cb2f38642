/*
 * Default implementation of the group-call state interface, which GroupBusyState extends and
 * overrides only for the events it handles. Most command hooks are empty and queries return null
 * or false, so an event a subclass does not override is ignored. The few methods with behavior are
 * shared fallbacks. logout closes the dialing UI and installs an idle state. sendBusyCmd packs a
 * busy reply for a call id and hands it to the IM task queue, only logging the result. Both RTC
 * room callbacks leave the room. The controller and trace info are protected state that subclasses
 * read and overwrite.
 */
package com.cydetec.sdk.chatui.component.voip.state.group;

import android.content.Context;

import com.cydetec.common.log.Logg;
import com.cydetec.sdk.IM;
import com.cydetec.sdk.chatui.component.voip.bean.TraceInfoBean;
import com.cydetec.sdk.chatui.component.voip.bean.group.GroupCallBean;
import com.cydetec.sdk.chatui.component.voip.bean.group.GroupDialingRequestBean;
import com.cydetec.sdk.chatui.component.voip.bean.group.GroupDialingResponseBean;
import com.cydetec.sdk.chatui.component.voip.bean.group.GroupInviteRequestBean;
import com.cydetec.sdk.chatui.component.voip.bean.group.GroupInviteResponseBean;
import com.cydetec.sdk.chatui.component.voip.bean.group.GroupNoticeBean;
import com.cydetec.sdk.chatui.component.voip.bean.group.GroupQueryResponseBean;
import com.cydetec.sdk.chatui.component.voip.bean.group.GroupStateBroadcastBean;
import com.cydetec.sdk.chatui.component.voip.cmd.BaseCmdResponse;
import com.cydetec.sdk.chatui.component.voip.cmd.wrapper.group.GroupBusyCmdMsgPackTaskWrapper;
import com.cydetec.sdk.chatui.component.voip.event.CloseDialingUIEvent;
import com.cydetec.sdk.chatui.component.voip.ui.VoiceCallActivity;
import com.cydetec.sdk.chatui.component.voip.util.MapUtil;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.exception.IMException;

import java.util.Map;

public class GroupBaseState implements IGroupCallState {
    private static final String TAG = "GroupBaseState";
    /**
     * Owner of the current state: states post UI events and switch states through it, and each
     * replacement state is built with this same controller.
     */
    protected IGroupCallStateController mController;
    /**
     * Trace info stamped on outgoing commands by subclasses; it stays null in this class and is
     * set from received beans.
     */
    protected TraceInfoBean mTraceInfoBean;

    public GroupBaseState(IGroupCallStateController controller) {
        mController = controller;
    }

    @Override
    public void startCallUI(Context context, GroupDialingRequestBean bean) {
    }

    @Override
    public void logout() {
        // Any state that keeps this default ends a logout with the dialing UI told to close and a
        // fresh idle state installed on the same controller.
        mController.postEvent(false, new CloseDialingUIEvent());
        mController.transitionTo(new GroupIdleState(mController));
    }

    @Override
    public void sendEndCallCmd() {
    }

    @Override
    public void receiveEndCallCmd(GroupCallBean bean) {
    }

    @Override
    public void sendNoticeCmd(GroupNoticeBean bean) {
    }

    @Override
    public void makeCallCmd(Context context, GroupDialingRequestBean bean) {
    }

    @Override
    public void receiveCallCmd(Context context, GroupDialingRequestBean bean) {
    }

    @Override
    public void receiveCallFromPush(Context context, String callId, String roomId, String sponsorId, String callType) {
        // Only logs whether the call screen is already started; no call is set up from a push in
        // this default.
        Logg.i(TAG, "receiveCallFromPush in GroupBaseState, isStarted = " + VoiceCallActivity.isStarted);
    }

    @Override
    public GroupDialingRequestBean getGroupDialingRequestBean() {
        Logg.i(TAG, "getGroupDialingRequestBean in GroupBaseState");
        // Null means no dialing request is held; GroupBusyState overrides this to return the
        // request it was built with.
        return null;
    }

    @Override
    public void sendCallCmd(Context context, GroupDialingRequestBean bean) {
    }

    @Override
    public void receiveCallResponseCmd(GroupDialingResponseBean bean) {
    }

    @Override
    public boolean isBusyState() {
        // Only states that override this report busy; GroupBusyState returns true.
        return false;
    }

    @Override
    public void sendBusyCmd(String callId, TraceInfoBean bean) {
        // The map carries the given call id and trace info, so the busy reply refers to the
        // incoming call rather than to any call this state holds.
        Map hashMap = MapUtil.buildCallIdMap(callId, bean);
        GroupBusyCmdMsgPackTaskWrapper task = new GroupBusyCmdMsgPackTaskWrapper<BaseCmdResponse>(hashMap, new BaseCmdResponse(), new CallBackListener<BaseCmdResponse>() {
            @Override
            public void onResponse(BaseCmdResponse response) {
                // errno 0 is the only success value; a null response is logged as an error with an
                // empty code.
                if (response != null && response.errno == 0) {
                    Logg.e(TAG, "sendBusyCmd success:" + callId);
                } else {
                    Logg.e(TAG, "sendBusyCmd error, errno = " + (response == null ? "" : response.errno + ";" + response.error));
                }
            }

            @Override
            public void onError(IMException error) {
                Logg.e(TAG, "sendBusyCmd exception, callid = " + callId, error);
            }
        });
        // Sending is asynchronous: the method returns before either callback runs, and neither
        // callback changes state.
        IM.getInstance().sendMarsTask(task);
    }

    @Override
    public void sendRejectCallCmd() {
    }

    @Override
    public void receiveCancelCallCmd() {
    }

    @Override
    public void sendCallAckCmd(Context context, GroupDialingRequestBean bean) {
    }

    @Override
    public void sendAcceptCallCmd(String callId) {
    }

    @Override
    public void receiveAcceptCallCmd(GroupCallBean bean) {
    }

    @Override
    public void sendCancelCallCmd() {
    }

    @Override
    public void receiveCallAckCmd(GroupCallBean bean) {
    }

    @Override
    public void connectRtcRoomSuccess() {
        Logg.e(TAG, "connectRtcRoomSuccess...");
        // Leaving the room even on success means a join that completes while a state without its
        // own override is active does not keep the user in the room.
        ChatUiSdk.getChatRtcDependency().quitRoom(null);
    }

    @Override
    public void conectRtcRoomFailed() {
        Logg.e(TAG, "connectRtcRoomFailed...");
        // Failure also calls quitRoom, so both outcomes end outside the room.
        ChatUiSdk.getChatRtcDependency().quitRoom(null);
    }

    @Override
    public void sendHeartBeatCmd() {
    }

    @Override
    public void receiveQueryResponseCmd(GroupQueryResponseBean bean) {
    }

    @Override
    public void sendQueryCmd(Context context, GroupDialingRequestBean bean) {
    }

    @Override
    public void sendSponsorConnectedCmd() {
    }

    @Override
    public void receiveSponsorConnectedCmd(GroupCallBean bean) {
    }

    @Override
    public boolean isValidCmd(String signalType) {
        // Every signal type is rejected unless a subclass overrides this.
        return false;
    }

    @Override
    public void enableMic(boolean isOpen) {
    }

    @Override
    public void enableSpeaker(boolean enable) {
    }

    @Override
    public void sendInviteRequestCmd(GroupInviteRequestBean bean) {
    }

    @Override
    public void receiveNoticeCmd(GroupNoticeBean bean) {
    }

    @Override
    public void receiveInviteResponseCmd(GroupInviteResponseBean bean) {
    }

    @Override
    public void receiveStateBroadcastCmd(GroupStateBroadcastBean bean) {
    }

    @Override
    public String getCallId() {
        // No call id unless a subclass supplies one from its own beans.
        return null;
    }

    @Override
    public void finish() {
    }
}
