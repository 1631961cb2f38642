/*
 * Abstract base for states with a call in progress. It keeps the DialingResponseBean describing
 * the call, answers any new incoming call with a busy reply and reports isBusyState true. The
 * timed constructor schedules timeout on the main looper and finish cancels it; timeout closes the
 * dialing UI with a timeout message and returns to IdleState. Peer notices are posted to the UI
 * and acknowledged through the controller.
 */
package com.cydetec.sdk.chatui.component.voip.state;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.cydetec.common.log.Logg;
import com.cydetec.sdk.IM;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.component.voip.bean.DialingRequestBean;
import com.cydetec.sdk.chatui.component.voip.bean.DialingResponseBean;
import com.cydetec.sdk.chatui.component.voip.bean.NoticeBean;
import com.cydetec.sdk.chatui.component.voip.cmd.BaseCmdResponse;
import com.cydetec.sdk.chatui.component.voip.cmd.wrapper.NoticeCmdMsgPackTaskWrapper;
import com.cydetec.sdk.chatui.component.voip.event.CloseDialingUIEvent;
import com.cydetec.sdk.chatui.component.voip.event.ReceiveNoticeEvent;
import com.cydetec.sdk.chatui.component.voip.ui.VoiceCallActivity;
import com.cydetec.sdk.chatui.component.voip.util.MapUtil;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.JsonUtil;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.exception.IMException;

import java.util.Map;

/**
 * @description 呼叫中状态
 */

public abstract class BusyState extends BaseState {

    /**
     * Describes the current call; getCallId and makeCallCmd read it, and it can be null only
     * through the timed constructor.
     */
    protected DialingResponseBean mDialingResponseBean;
    protected Handler mMainHandler;
    private static final String TAG = "BusyState";
    protected long mTimerDuration;
    protected Runnable mTimeoutRunnable;

    /**
     * Requires a non-null responseBean, since its trace info is read directly; no timeout is
     * scheduled and mMainHandler stays null.
     */
    public BusyState(ICallStateController controller, DialingResponseBean responseBean) {
        super(controller);
        this.mDialingResponseBean = responseBean;
        mTraceInfoBean = mDialingResponseBean.trace_Info;
    }

    public BusyState(ICallStateController controller, DialingResponseBean responseBean, long timerDuration) {
        super(controller);
        this.mDialingResponseBean = responseBean;
        if (responseBean != null) {
            mTraceInfoBean = mDialingResponseBean.trace_Info;
        }
        mTimerDuration = timerDuration;

        // Example: a timerDuration of 30000 runs timeout about 30 seconds later on the main thread
        // unless finish removes the runnable first; the timer starts as soon as the state object
        // is built.
        mMainHandler = new Handler(Looper.getMainLooper());
        mTimeoutRunnable = new Runnable() {
            @Override
            public void run() {
                timeout();
            }
        };
        mMainHandler.postDelayed(mTimeoutRunnable, mTimerDuration);
    }

    @Override
    public void makeCallCmd(Context context, DialingRequestBean dialingBean, String errorText) {
        //已在通话中，直接打开当前通话界面
        String callingType = null;
        // The active call's type wins over the requested one. With a response bean of calling_type
        // e2s, the voice call screen reopens even if the new request asks for video; any other
        // type, or none, opens the video screen.
        if (mDialingResponseBean != null) {
            callingType = mDialingResponseBean.calling_type;
        } else if (dialingBean != null) {
            callingType = dialingBean.calling_type;
        }
        if (TextUtils.equals(callingType, "e2s")) {
            VoiceCallActivity.startLargeVoiceCallActivity(context, callingType);
        } else {
            ChatUiSdk.getChatRtcDependency().startLargeVideoCallActivity(context);
        }
    }

    @Override
    public void receiveCallCmd(Context context, DialingRequestBean dialingRequestBean) {
        // A second incoming call never replaces the current one; it gets a busy reply with its own
        // id and trace info.
        sendBusyCmd(dialingRequestBean.call_id, dialingRequestBean.trace_Info);
    }

    @Override
    public void receiveNoticeCmd(NoticeBean bean) {
        Logg.i(TAG, "receiveNoticeCmd:" + JsonUtil.toJson(bean));
        // The notice's trace info replaces the stored one before the acknowledgement is built, so
        // any later sendNoticeCmd on this state carries it.
        mTraceInfoBean = bean.trace_info;
        mController.postEvent(false, new ReceiveNoticeEvent(bean));
        mController.sendNoticeCmd(new NoticeBean(bean.call_id, bean.signal_type, bean.signal_seq, bean.ack));
    }

    @Override
    public void sendNoticeCmd(NoticeBean bean) {
        // Any call_id and trace_info the caller set are overwritten with this state's values.
        bean.call_id = getCallId();
        bean.trace_info = mTraceInfoBean;
        Map map = MapUtil.buildCallMap(new Gson().toJson(bean));
        NoticeCmdMsgPackTaskWrapper request = new NoticeCmdMsgPackTaskWrapper(map, new BaseCmdResponse(), new CallBackListener<BaseCmdResponse>() {
            @Override
            public void onResponse(BaseCmdResponse response) {
                Logg.i(TAG, "sendNoticeCmd onResponse, errno = " + response.errno + ";error = " + response.error);
            }

            @Override
            public void onError(IMException exception) {
                Logg.i(TAG, "sendNoticeCmd onError = ", exception);
            }
        });
        IM.getInstance().sendMarsTask(request);
    }

    @Override
    public String getCallId() {
        if (mDialingResponseBean == null) {
            return null;
        }
        return mDialingResponseBean.call_id;
    }

    @Override
    public void finish() {
        // The null check covers the untimed constructor, which never creates a handler.
        if (mMainHandler != null) {
            mMainHandler.removeCallbacks(mTimeoutRunnable);
        }
    }

    protected void timeout() {
        Logg.i(TAG, "timeout...");
        mController.postEvent(false, new CloseDialingUIEvent(R.string.chatui_voice_call_timeout));
        mController.transitionTo(new IdleState(mController));
    }

    @Override
    public boolean isBusyState() {
        return true;
    }

}
