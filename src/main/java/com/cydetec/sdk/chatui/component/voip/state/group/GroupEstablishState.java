/*
 * Keeps an established group call alive with two loops on the main-thread handler, each running
 * every 2000 ms. One sends heartbeat commands and counts failures. The other checks how long it
 * has been since the last state broadcast. The call ends after 14000 ms without a broadcast, or
 * once failures reach 7. Every ending goes through quitRoom: it posts a HangUpEvent, leaves the
 * RTC room and moves the controller to idle. That transition calls finish, which stops both loops.
 */
package com.cydetec.sdk.chatui.component.voip.state.group;

import android.os.Handler;
import android.os.Looper;

import com.cydetec.common.log.Logg;
import com.cydetec.sdk.IM;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.component.voip.bean.group.GroupCallBean;
import com.cydetec.sdk.chatui.component.voip.bean.group.GroupDialingRequestBean;
import com.cydetec.sdk.chatui.component.voip.bean.group.GroupDialingResponseBean;
import com.cydetec.sdk.chatui.component.voip.bean.group.GroupStateBroadcastBean;
import com.cydetec.sdk.chatui.component.voip.cmd.BaseCmdResponse;
import com.cydetec.sdk.chatui.component.voip.cmd.wrapper.group.GroupHangUpCmdMsgPackTaskWrapper;
import com.cydetec.sdk.chatui.component.voip.cmd.wrapper.group.GroupHeartBeatCmdMsgPackTaskWrapper;
import com.cydetec.sdk.chatui.component.voip.event.HangUpEvent;
import com.cydetec.sdk.chatui.component.voip.util.MapUtil;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.init.ContextHolder;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.exception.IMException;

import java.util.Map;

/**
 * mController, mDialingResponseBean, mTraceInfoBean and mMainHandler are inherited from
 * GroupBusyState.
 */
public class GroupEstablishState extends GroupBusyState {

    private static final String TAG = "GroupEstablishState";

    /**
     * Milliseconds. Because the check runs every 2000 ms, a silent peer is noticed between 14 and
     * 16 seconds after its last broadcast.
     */
    private static final int MAX_HEARTBEAT_RECEIVE_INTERVAL = 14000;
    private static final int MAX_HEARTBEAT_FAILED_COUNT = 7;
    /**
     * Heartbeat failures in a row, shared by both branches of sendHeartBeatCmd and reset by a
     * successful response.
     */
    private int mHeartBeatFailedCount = 0;
    private Runnable mHeartBeatRunnable;
    private Runnable mHeartBeatCheckRunnable;
    /**
     * Time of the last broadcast that showed the call was alive. Heartbeat responses do not update
     * it.
     */
    private long mHeartBeatLastTime = 0;


    /**
     * Stops a runnable that is already running from acting after finish.
     * removeCallbacksAndMessages only cancels runnables that have not started yet.
     */
    private boolean isFinish = false;

    public GroupEstablishState(IGroupCallStateController controller, GroupDialingResponseBean responseBean, GroupDialingRequestBean requestBean) {
        super(controller, responseBean, requestBean);
        // Both loops are posted on the main looper.
        mMainHandler = new Handler(Looper.getMainLooper());
        mHeartBeatRunnable = new Runnable() {
            @Override
            public void run() {
                if (isFinish) {
                    return;
                }
                mController.sendHeartBeatCmd();
            }
        };
        mHeartBeatCheckRunnable = new Runnable() {
            @Override
            public void run() {
                if (isFinish) {
                    return;
                }
                // Example: last broadcast at t=0 and a check at t=14000 gives interval 14000,
                // which ends the call. A check at t=12000 schedules the next check instead.
                long interval = System.currentTimeMillis() - mHeartBeatLastTime;
                if (interval >= MAX_HEARTBEAT_RECEIVE_INTERVAL) {
                    Logg.e(TAG, "has too long time not receive heartbeat, interval = " + interval);
                    quitRoom(ContextHolder.appContext().getString(R.string.chatui_voice_call_interrupt_net));
                } else {
                    mMainHandler.postDelayed(mHeartBeatCheckRunnable, 2000);
                }
            }
        };
        // The first check is 2000 ms away, so setting the timestamp just after posting it still
        // starts the 14000 ms window from about now.
        mMainHandler.postDelayed(mHeartBeatCheckRunnable, 2000);
        mHeartBeatLastTime = System.currentTimeMillis();
        // Sends the first heartbeat right away; each call then schedules the next.
        sendHeartBeatCmd();
    }

    @Override
    public void receiveStateBroadcastCmd(GroupStateBroadcastBean broadcastBean) {
        super.receiveStateBroadcastCmd(broadcastBean);
        // A broadcast is the only thing that pushes back the 14000 ms timeout.
        mHeartBeatLastTime = System.currentTimeMillis();
    }

    @Override
    public void sendEndCallCmd() {
        Map map = MapUtil.buildCallIdMap(mDialingResponseBean.call_id, mTraceInfoBean);
        GroupHangUpCmdMsgPackTaskWrapper task = new GroupHangUpCmdMsgPackTaskWrapper<>(
                map, new BaseCmdResponse(), new CallBackListener<BaseCmdResponse>() {
            @Override
            public void onResponse(BaseCmdResponse response) {
                if (response != null) {
                    if (response.errno != 0) {
                        Logg.e(TAG, "sendEndCallCmd error, errno = " + response.errno);
                    }
                } else {
                    Logg.e(TAG, "sendEndCallCmd error");
                }
            }

            @Override
            public void onError(IMException e) {
                Logg.e(TAG, "sendEndCallCmd exception", e);
            }
        });
        // The hang-up command is only queued. The room is left at once without waiting for the
        // response, which is only logged.
        IM.getInstance().sendMarsTask(task);
        quitRoom(ContextHolder.appContext().getString(R.string.chatui_voice_call_hangup));
    }

    @Override
    public void receiveEndCallCmd(GroupCallBean notifyCallBean) {
        // With no bean, the default hang-up text is used as the notice.
        quitRoom(notifyCallBean == null ? ContextHolder.appContext().getString(R.string.chatui_voice_call_hangup) : notifyCallBean.notice);
    }

    private void quitRoom(String notice) {
        mController.postEvent(false, new HangUpEvent(notice));
        ChatUiSdk.getChatRtcDependency().quitRoom(null);
        // The transition runs finish on this state, which stops the heartbeat and check loops.
        mController.transitionTo(new GroupIdleState(mController));
    }

    @Override
    public void sendHeartBeatCmd() {
        Logg.i(TAG, "sendHeartBeatCmd...");
        if (!IM.getInstance().isMarsConnected()) {
            Logg.e(TAG, "sendHeartBeatCmd, but mars is not connected... ");
            // No task is sent while Mars is disconnected, but the attempt still counts as a
            // failure. Example: the count goes from 6 to 7, the call ends, and no retry is
            // scheduled.
            mHeartBeatFailedCount++;
            if (mHeartBeatFailedCount >= MAX_HEARTBEAT_FAILED_COUNT) {
                // Goes through the controller, which normally hands it back to this state's
                // receiveEndCallCmd and so to quitRoom with the network-interrupt notice.
                mController.receiveEndCallCmd(new GroupCallBean(null, null, ContextHolder.appContext().getString(R.string.chatui_voice_call_interrupt_net), null));
            } else {
                mMainHandler.postDelayed(mHeartBeatRunnable, 2000);
            }
        } else {
            Map map = MapUtil.buildCallIdMap(mDialingResponseBean.call_id, mTraceInfoBean);
            GroupHeartBeatCmdMsgPackTaskWrapper task = new GroupHeartBeatCmdMsgPackTaskWrapper<>(
                    map, new BaseCmdResponse(), new CallBackListener<BaseCmdResponse>() {
                @Override
                public void onResponse(BaseCmdResponse response) {
                    if (response != null && response.errno == 0) {
                        Logg.i(TAG, "sendHeartBeatSuccess...");
                        // Resetting here means only failures in a row can reach the limit.
                        mHeartBeatFailedCount = 0;
                    } else {
                        Logg.e(TAG, "sendHeartBeatCmd error, errno = " + (response != null ? response.errno : ""));
                        mHeartBeatFailedCount++;
                        if (mHeartBeatFailedCount >= MAX_HEARTBEAT_FAILED_COUNT) {
                            mController.receiveEndCallCmd(new GroupCallBean(null, null, ContextHolder.appContext().getString(R.string.chatui_voice_call_interrupt_net), null));
                        }
                    }
                }

                @Override
                public void onError(IMException e) {
                    Logg.e(TAG, "sendHeartBeatCmd exception", e);
                    mHeartBeatFailedCount++;
                    if (mHeartBeatFailedCount >= MAX_HEARTBEAT_FAILED_COUNT) {
                        mController.receiveEndCallCmd(new GroupCallBean(null, null, ContextHolder.appContext().getString(R.string.chatui_voice_call_interrupt_net), null));
                    }
                }
            });
            IM.getInstance().sendMarsTask(task);
            // In the connected branch the next heartbeat is scheduled without waiting for the
            // response, so a slow response can overlap the next send.
            mMainHandler.postDelayed(mHeartBeatRunnable, 2000);
        }
    }

    @Override
    public void finish() {
        Logg.i(TAG, "finish...");
        isFinish = true;
        // Clears every pending runnable on the handler, both heartbeat and check.
        mMainHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void enableSpeaker(boolean isOpen) {
        Logg.e(TAG, "enableSpeaker:" + isOpen);
        ChatUiSdk.getChatRtcDependency().enableSpeaker(isOpen);
    }

    @Override
    public void enableMic(boolean isOpen) {
        Logg.e(TAG, "enableMic:" + isOpen);
        ChatUiSdk.getChatRtcDependency().enableMic(isOpen);
    }

    @Override
    public void logout() {
        // Leaves the RTC room before the logout in GroupBusyState runs.
        ChatUiSdk.getChatRtcDependency().quitRoom(null);
        super.logout();
    }
}
