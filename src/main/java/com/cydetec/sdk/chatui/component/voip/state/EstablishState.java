/*
 * Runs the connected phase of a call: heartbeats go out to the server, the time of the last
 * heartbeat from the peer is watched, and the call ends when either check fails. The constructor
 * starts two main-thread loops. One sends a heartbeat and schedules the next only after a reply,
 * counting consecutive failures. The other checks every 2 s how long ago a heartbeat last arrived.
 * Hang-up, heartbeat exceptions, too many failures and silence all lead to quitRoom, which posts a
 * HangUpEvent, leaves the RTC room and moves the controller to IdleState; that triggers finish,
 * which stops both loops.
 */
package com.cydetec.sdk.chatui.component.voip.state;

import android.os.Handler;
import android.os.Looper;

import com.cydetec.common.log.Logg;
import com.cydetec.sdk.IM;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.component.voip.bean.DialingResponseBean;
import com.cydetec.sdk.chatui.component.voip.bean.HangUpResponseBean;
import com.cydetec.sdk.chatui.component.voip.bean.RtcNetQualityBean;
import com.cydetec.sdk.chatui.component.voip.bean.TraceInfoBean;
import com.cydetec.sdk.chatui.component.voip.cmd.BaseCmdResponse;
import com.cydetec.sdk.chatui.component.voip.cmd.wrapper.HangUpCmdMsgPackTaskWrapper;
import com.cydetec.sdk.chatui.component.voip.cmd.wrapper.HeartBeatCmdMsgPackTaskWrapper;
import com.cydetec.sdk.chatui.component.voip.cmd.wrapper.NetQualityCmdMsgPackTaskWrapper;
import com.cydetec.sdk.chatui.component.voip.event.HangUpEvent;
import com.cydetec.sdk.chatui.component.voip.util.MapUtil;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.init.ContextHolder;
import com.cydetec.sdk.chatui.util.JsonUtil;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.exception.IMException;

import java.util.Map;

public class EstablishState extends BusyState {

    private static final String TAG = "EstablishState";

    //心跳最大连续失败次数
    private static final int MAX_HEARTBEAT_FAILED_COUNT = 7;
    /**
     * Incremented on each failed or skipped send and reset to 0 on a successful reply, so only an
     * unbroken run of failures ends the call.
     */
    private int mHeartBeatFailedCount = 0;
    //心跳最大间隔
    private static final int MAX_HEARTBEAT_RECEIVE_INTERVAL = 10000;

    /**
     * Set at construction and on every received heartbeat.
     */
    private long mHeartBeatLastTime = 0;
    /**
     * Guards both runnables, because network replies arriving after finish can still post a new
     * send onto the handler.
     */
    private boolean isFinish = false;
    private Runnable mHeartBeatRunnable = new Runnable() {
        @Override
        public void run() {
            if (isFinish) {
                return;
            }
            // Goes through the controller so the send reaches whichever state is current, and is
            // logged.
            mController.sendHeartBeatCmd();
        }
    };
    private Runnable mHeartBeatCheckRunnable = new Runnable() {
        @Override
        public void run() {
            if (isFinish) {
                return;
            }
            long interval = System.currentTimeMillis() - mHeartBeatLastTime;
            // For example, with the last heartbeat at t=0 and checks at 2, 4, 6 and 8 s the loop
            // keeps rescheduling itself; at 10 s the interval is 10000, so the call ends as
            // interrupted.
            if (interval >= MAX_HEARTBEAT_RECEIVE_INTERVAL) {
                Logg.e(TAG, "has too long time not receive heartbeat, interval = " + interval);
                quitRoom(ContextHolder.appContext().getString(R.string.chatui_voice_call_interrupt));
            } else {
                mMainHandler.postDelayed(mHeartBeatCheckRunnable, 2000);
            }
        }
    };

    public EstablishState(ICallStateController callStateController, DialingResponseBean dialingResponseBean) {
        super(callStateController, dialingResponseBean);
        // Replaces the inherited handler with one on the main looper, so both loops and their
        // counters run on the main thread.
        mMainHandler = new Handler(Looper.getMainLooper());
        mMainHandler.postDelayed(mHeartBeatCheckRunnable, 2000);
        // Starts the silence timer from construction, so the peer gets the full 10 s before the
        // first check can fail.
        mHeartBeatLastTime = System.currentTimeMillis();
        sendHeartBeatCmd();
    }

    @Override
    public void sendEndCallCmd() {
        // The hang-up request is sent and the room is left at once, without waiting; the reply is
        // only logged.
        Map<String, String> map = MapUtil.buildCallIdMap(mDialingResponseBean.call_id, mTraceInfoBean);
        HangUpCmdMsgPackTaskWrapper hangUpCmdMsgPackTaskWrapper = new HangUpCmdMsgPackTaskWrapper<>(map,
                new BaseCmdResponse(), new CallBackListener<BaseCmdResponse>() {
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
        IM.getInstance().sendMarsTask(hangUpCmdMsgPackTaskWrapper);
        quitRoom(ContextHolder.appContext().getString(R.string.chatui_voice_call_hangup));
    }

    @Override
    public void receiveEndCallCmd(HangUpResponseBean hangUpResponseBean) {
        //返回的 notice 作为通话结束页面的 hangUpEvent.message
        quitRoom((hangUpResponseBean == null) ? ContextHolder.appContext().getString(R.string.chatui_voice_call_hangup) : hangUpResponseBean.notice);
    }

    private void quitRoom(String message) {
        mController.postEvent(false, new HangUpEvent(message));
        ChatUiSdk.getChatRtcDependency().quitRoom(null);
        // transitionTo calls finish on this state, which stops the heartbeat loops.
        mController.transitionTo(new IdleState(mController));
    }

    @Override
    public void sendHeartBeatCmd() {
        Logg.i(TAG, "sendHeartBeatCmd...");

        // A lost connection counts as a failure without sending anything; seven such checks in a
        // row, 2 s apart, end the call.
        if (!IM.getInstance().isMarsConnected()) {
            Logg.e(TAG, "sendHeartBeatCmd, but mars is not connected... ");
            mHeartBeatFailedCount++;
            if (mHeartBeatFailedCount >= MAX_HEARTBEAT_FAILED_COUNT) {
                // Ends the call through the controller, so it reaches this state's
                // receiveEndCallCmd and then quitRoom with the interrupt message.
                mController.receiveEndCallCmd(new HangUpResponseBean(null, ContextHolder.appContext().getString(R.string.chatui_voice_call_interrupt), mTraceInfoBean));
            } else {
                mMainHandler.postDelayed(mHeartBeatRunnable, 2000);
            }
            return;
        }

        Map<String, String> map = MapUtil.buildCallIdMap(mDialingResponseBean.call_id, mTraceInfoBean);
        HeartBeatCmdMsgPackTaskWrapper heartBeatCmdMsgPackTaskWrapper = new HeartBeatCmdMsgPackTaskWrapper<>(map,
                new BaseCmdResponse(), new CallBackListener<BaseCmdResponse>() {
            @Override
            public void onResponse(BaseCmdResponse response) {
                if (response != null && response.errno == 0) {
                    Logg.i(TAG, "sendHeartBeatSuccess...");
                    mHeartBeatFailedCount = 0;
                    // The next heartbeat is scheduled only after this reply, so sends never
                    // overlap; the gap is 2 s plus the round trip.
                    mMainHandler.postDelayed(mHeartBeatRunnable, 2000);
                } else {
                    Logg.e(TAG, "sendHeartBeatCmd error, errno = " + ((response != null) ? response.errno : ""));
                    mHeartBeatFailedCount++;
                    if (mHeartBeatFailedCount >= MAX_HEARTBEAT_FAILED_COUNT) {
                        mController.receiveEndCallCmd(new HangUpResponseBean(null, ContextHolder.appContext().getString(R.string.chatui_voice_call_interrupt), mTraceInfoBean));
                    } else {
                        mMainHandler.postDelayed(mHeartBeatRunnable, 2000);
                    }
                }
            }

            @Override
            public void onError(IMException e) {
                Logg.e(TAG, "sendHeartBeatCmd exception", e);
                mHeartBeatFailedCount++;
                if (mHeartBeatFailedCount >= MAX_HEARTBEAT_FAILED_COUNT) {
                    mController.receiveEndCallCmd(new HangUpResponseBean(null, ContextHolder.appContext().getString(R.string.chatui_voice_call_interrupt), mTraceInfoBean));
                } else {
                    mMainHandler.postDelayed(mHeartBeatRunnable, 2000);
                }
            }
        });
        IM.getInstance().sendMarsTask(heartBeatCmdMsgPackTaskWrapper);
    }

    @Override
    public void receiveHeartBeatExpectionCmd() {
        quitRoom(ContextHolder.appContext().getString(R.string.chatui_voice_call_interrupt));
    }

    @Override
    public void receiveHeartBeatCmd(TraceInfoBean traceInfoBean) {
        // Keeps the newest trace info for later hang-up, heartbeat and quality requests, and
        // resets the silence timer.
        this.mTraceInfoBean = traceInfoBean;
        mHeartBeatLastTime = System.currentTimeMillis();
    }

    @Override
    public void finish() {
        Logg.i(TAG, "finish...");
        isFinish = true;
        // Passing null clears every pending runnable on this handler, both the send loop and the
        // check loop.
        mMainHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void enableSpeaker(boolean enable) {
        Logg.e(TAG, "enableSpeaker:" + enable);
        // Applied directly to the RTC dependency, since an audio session exists only in this
        // state.
        ChatUiSdk.getChatRtcDependency().enableSpeaker(enable);
    }

    @Override
    public void enableMic(boolean enable) {
        Logg.e(TAG, "enableMic:" + enable);
        ChatUiSdk.getChatRtcDependency().enableMic(enable);
    }

    @Override
    public void logout() {
        // Leaves the RTC room before the parent class performs its own logout handling.
        ChatUiSdk.getChatRtcDependency().quitRoom(null);
        super.logout();
    }

    @Override
    public void sendRtcNetQualityData(String dataJson) {
        RtcNetQualityBean dataBean = JsonUtil.fromJson(dataJson, RtcNetQualityBean.class);
        // Overwrites the call id, trace info and timestamp in the parsed data with this call's
        // values before sending; the reply is only logged.
        dataBean.call_id = mDialingResponseBean.call_id;
        dataBean.trace_Info = mTraceInfoBean;
        dataBean.ts = System.currentTimeMillis();
        Map<String, String> cardMap = MapUtil.buildCallMap(JsonUtil.toJson(dataBean));
        NetQualityCmdMsgPackTaskWrapper hangUpCmdMsgPackTaskWrapper = new NetQualityCmdMsgPackTaskWrapper<>(cardMap,
                new BaseCmdResponse(), new CallBackListener<BaseCmdResponse>() {

            @Override
            public void onResponse(BaseCmdResponse response) {
                if (response != null) {
                    if (response.errno != 0) {
                        Logg.e(TAG, "sendRtcNetQualityData error, errno = " + response.errno);
                    }
                } else {
                    Logg.e(TAG, "sendRtcNetQualityData error");
                }
            }

            @Override
            public void onError(IMException e) {
                Logg.e(TAG, "sendRtcNetQualityData exception", e);
            }
        });
        IM.getInstance().sendMarsTask(hangUpCmdMsgPackTaskWrapper);
    }
}
