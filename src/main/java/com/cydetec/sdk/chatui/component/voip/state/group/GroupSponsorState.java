/*
 * Caller-side behaviour once the server has assigned a group call: cancelling, handling
 * acceptance, setting up the RTC room and sending the establish command. On acceptance, queued
 * main-handler callbacks are dropped, trace info is taken from the accept bean, and room creation
 * starts. If creation reports code 2, a join is tried 1000 ms later. A connected room (create code
 * 1 or join code 4) asks the controller to send the establish command. Success there schedules a
 * CallEstablishEvent after 2000 ms and moves to GroupEstablishState. Any failure closes the
 * dialing UI and returns to GroupIdleState.
 */
package com.cydetec.sdk.chatui.component.voip.state.group;

import com.cydetec.common.log.Logg;
import com.cydetec.sdk.IM;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.component.voip.bean.RtcCallbackBean;
import com.cydetec.sdk.chatui.component.voip.bean.group.GroupCallBean;
import com.cydetec.sdk.chatui.component.voip.bean.group.GroupDialingRequestBean;
import com.cydetec.sdk.chatui.component.voip.bean.group.GroupDialingResponseBean;
import com.cydetec.sdk.chatui.component.voip.cmd.BaseCmdResponse;
import com.cydetec.sdk.chatui.component.voip.cmd.wrapper.group.GroupDialingTerminateCmdMsgPackTaskWrapper;
import com.cydetec.sdk.chatui.component.voip.cmd.wrapper.group.GroupSponsorExtablishCmdMsgPackTaskWrapper;
import com.cydetec.sdk.chatui.component.voip.event.AcceptCallEvent;
import com.cydetec.sdk.chatui.component.voip.event.CallEstablishEvent;
import com.cydetec.sdk.chatui.component.voip.event.CloseDialingUIEvent;
import com.cydetec.sdk.chatui.component.voip.util.MapUtil;
import com.cydetec.sdk.chatui.component.voip.util.RtcUtil;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.init.dependency.IChatRtcDependency;
import com.cydetec.sdk.chatui.util.JsonUtil;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.exception.IMException;

import java.util.Map;

/**
 * Abstract base for the caller's later phases; subclasses such as GroupSponsorWaitState add
 * handling for their own phase.
 */
public abstract class GroupSponsorState extends GroupBusyState {
    private static final String TAG = "GroupSponsorState";
    /**
     * Set only when room creation returns code 2. finish() uses it to remove a join attempt that
     * is still pending.
     */
    private Runnable mJoinRoomRunnable;

    public GroupSponsorState(IGroupCallStateController controller, GroupDialingResponseBean responseBean,GroupDialingRequestBean requestBean, long timerDuration) {
        // The timed constructor arms the ring timeout with what is left of the budget; its
        // main-thread handler also runs the 2000 ms establish event and the 1000 ms join retry.
        super(controller, responseBean,requestBean, timerDuration);
    }

    @Override
    public void sendCancelCallCmd() {
        mController.postEvent(false,new CloseDialingUIEvent(R.string.chatui_voice_call_cancel));
        // Expects mDialingResponseBean to be set, since these states are built from the server's
        // response. The terminate result is ignored, and the move to idle does not wait for it.
        Map<String, Object> param = MapUtil.buildCallIdMap(mDialingResponseBean.call_id,mTraceInfoBean);
        GroupDialingTerminateCmdMsgPackTaskWrapper task = new GroupDialingTerminateCmdMsgPackTaskWrapper(param, new BaseCmdResponse(), new CallBackListener<BaseCmdResponse>() {
            @Override
            public void onResponse(BaseCmdResponse response) {

            }

            @Override
            public void onError(IMException exception) {

            }
        });
        IM.getInstance().sendMarsTask(task);
        mController.transitionTo(new GroupIdleState(mController));
    }

    @Override
    public void sendSponsorConnectedCmd() {
        // Uses the same call id and trace info as cancel, so trace info updated on acceptance is
        // what gets sent.
        Map<String, Object> param = MapUtil.buildCallIdMap(mDialingResponseBean.call_id,mTraceInfoBean);
        GroupSponsorExtablishCmdMsgPackTaskWrapper task = new GroupSponsorExtablishCmdMsgPackTaskWrapper(param, new BaseCmdResponse(), new CallBackListener<BaseCmdResponse>() {
            @Override
            public void onResponse(BaseCmdResponse response) {
                if (response == null || response.errno != 0) {
                    Logg.i(TAG, "senSponsorConnectedCmd failed, errno = " + (response == null ? "" : response.errno));
                    mController.postEvent(false,new CloseDialingUIEvent(R.string.chatui_voice_call_dialing_send_failed));
                    mController.transitionTo(new GroupIdleState(mController));
                    return;
                }

                Logg.i(TAG, "senSponsorConnectedCmd success");
                // Only the event is delayed by 2000 ms; the transition to GroupEstablishState
                // below happens at once.
                mMainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mController.postEvent(false,new CallEstablishEvent());
                    }
                }, 2000);

                mController.transitionTo(new GroupEstablishState(mController, mDialingResponseBean,mGroupDialingRequestBean));
            }

            @Override
            public void onError(IMException exception) {
                Logg.e(TAG, "sendSponsorConnectedCmd exception:", exception);
                mController.postEvent(false,new CloseDialingUIEvent(R.string.chatui_voice_call_dialing_send_failed));
                mController.transitionTo(new GroupIdleState(mController));
            }
        });

        IM.getInstance().sendMarsTask(task);
    }

    @Override
    public void receiveAcceptCallCmd(GroupCallBean bean) {
        String callType = null;
        // Removing everything queued on the main handler stops callbacks scheduled earlier from
        // firing after the callee has accepted.
        if (mMainHandler != null) {
            mMainHandler.removeCallbacksAndMessages(null);
        }
        if (bean != null) {
            // The accept bean's trace info replaces the stored one, so later room and command
            // calls carry it.
            mTraceInfoBean = bean.trace_Info;
            if (mDialingResponseBean != null){
                mDialingResponseBean.trace_Info = bean.trace_Info;
            }
            if (mDialingResponseBean != null){
                mGroupDialingRequestBean.trace_Info = bean.trace_Info;
            }
            callType = bean.calling_type;

            mController.postEvent(false,new AcceptCallEvent(bean));
        }else if (mDialingResponseBean != null){
            callType = mDialingResponseBean.calling_type;
        }

        // Copied into an effectively final local so that the anonymous RTC callbacks can capture
        // it.
        String finalCallType = callType;
        // The controller's global error callback is installed before room creation starts.
        ChatUiSdk.getChatRtcDependency().setGlobalCallback(mController.getGlobalLiveErrorCallback());
        ChatUiSdk.getChatRtcDependency().createRoomWithIdentifier(ChatUiSdk.getChatRtcDependency().getAVLibVersion(),ChatUiSdk.getMyInfo().userId, mDialingResponseBean.room_id, mDialingResponseBean.call_id, finalCallType,mTraceInfoBean, new IChatRtcDependency.LJRtcErrorCallback() {
            @Override
            public void onError(final String errorMSg) {
                Logg.i(TAG, "create room :" + errorMSg);
                // The callback string is parsed as JSON first. If that yields null, RtcUtil
                // extracts the code from the raw message.
                RtcCallbackBean rtcCallbackBean = JsonUtil.fromJson(errorMSg, RtcCallbackBean.class);
                int code = rtcCallbackBean != null ? rtcCallbackBean.errno
                        : RtcUtil.parseRtcErrorMsg(errorMSg);
                // For room creation, code 1 means the room is connected.
                if (code == 1) {
                    mController.connectRtcRoomSuccess();
                    return;
                }
                if (code == 2) {
                    // creating failed: try joining the room after a short delay
                    mJoinRoomRunnable = new Runnable() {
                        @Override
                        public void run() {
                            ChatUiSdk.getChatRtcDependency().joinRoomWithIdentifier(ChatUiSdk.getChatRtcDependency().getAVLibVersion(),ChatUiSdk.getMyInfo().userId, mDialingResponseBean.room_id, mDialingResponseBean.call_id, finalCallType,mTraceInfoBean, new IChatRtcDependency.LJRtcErrorCallback() {
                                @Override
                                public void onError(final String errorMSg) {
                                    Logg.i(TAG, "join room :" + errorMSg);
                                    RtcCallbackBean rtcCallbackBean = JsonUtil.fromJson(errorMSg, RtcCallbackBean.class);
                                    int code = rtcCallbackBean != null ? rtcCallbackBean.errno
                                            : RtcUtil
                                            .parseRtcErrorMsg(errorMSg);
                                    // For joining, only code 4 counts as connected; every other
                                    // code is a failure.
                                    if (code == 4) {
                                        mController.connectRtcRoomSuccess();
                                    } else {
                                        mController.conectRtcRoomFailed();
                                    }
                                }
                            });
                        }
                    };
                    // Example: creation returns 2 at time t, and the join is tried at t + 1000 ms
                    // on the main handler.
                    mMainHandler.postDelayed(mJoinRoomRunnable, 1000);
                    return;
                }
                // Any creation code other than 1 or 2 is a failure.
                mController.conectRtcRoomFailed();
            }
        });
    }

    @Override
    public void connectRtcRoomSuccess() {
        // Goes through the controller rather than calling this state's method directly.
        mController.sendSponsorConnectedCmd();
    }

    @Override
    public void conectRtcRoomFailed() {
        mController.postEvent(false,new CloseDialingUIEvent(R.string.chatui_voice_call_dialing_send_failed));
        // Leaves any partly set-up room before returning to idle.
        ChatUiSdk.getChatRtcDependency().quitRoom(null);
        mController.transitionTo(new GroupIdleState(mController));
    }

    @Override
    public void finish() {
        super.finish();
        // Removes a join that is still queued, so a state that has been left does not join a room
        // later.
        if (mJoinRoomRunnable != null) {
            mMainHandler.removeCallbacks(mJoinRoomRunnable);
        }
    }
}
