/*
 * Runs the callee side of a call after a dialing request arrives, until the call is established or
 * dropped. An incoming request is acknowledged to the server, which opens the voice or video
 * incoming-call screen. After that the user accepts or rejects. A query for an existing call id
 * can also rebuild the call details from the server's reply. The state shares
 * mDialingResponseBean, mTraceInfoBean, isFinish and the delayed mTimeoutRunnable on mMainHandler
 * with its base state. Every failure path posts to the controller and leaves for IdleState; only a
 * joined RTC room leads to EstablishState.
 */
package com.cydetec.sdk.chatui.component.voip.state;

import android.content.Context;
import android.text.TextUtils;

import com.cydetec.common.log.Logg;
import com.cydetec.sdk.IM;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.component.voip.bean.DialingRequestBean;
import com.cydetec.sdk.chatui.component.voip.bean.DialingResponseBean;
import com.cydetec.sdk.chatui.component.voip.bean.QueryResponseBean;
import com.cydetec.sdk.chatui.component.voip.bean.RtcCallbackBean;
import com.cydetec.sdk.chatui.component.voip.bean.TraceInfoBean;
import com.cydetec.sdk.chatui.component.voip.cmd.BaseCmdResponse;
import com.cydetec.sdk.chatui.component.voip.cmd.wrapper.AcceptCmdMsgPackTaskWrapper;
import com.cydetec.sdk.chatui.component.voip.cmd.wrapper.DialingAckCmdMsgPackTaskWrapper;
import com.cydetec.sdk.chatui.component.voip.cmd.wrapper.QueryCmdMsgPackTaskWrapper;
import com.cydetec.sdk.chatui.component.voip.cmd.wrapper.RejectCmdMsgPackTaskWrapper;
import com.cydetec.sdk.chatui.component.voip.event.CallConnectingEvent;
import com.cydetec.sdk.chatui.component.voip.event.CallEstablishEvent;
import com.cydetec.sdk.chatui.component.voip.event.CloseDialingUIEvent;
import com.cydetec.sdk.chatui.component.voip.event.UpdateCallerInfoEvent;
import com.cydetec.sdk.chatui.component.voip.ui.VoiceCallNewCalledActivity;
import com.cydetec.sdk.chatui.component.voip.util.MapUtil;
import com.cydetec.sdk.chatui.component.voip.util.RtcUtil;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.init.dependency.IChatRtcDependency;
import com.cydetec.sdk.chatui.util.JsonUtil;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.exception.IMException;

import java.util.Map;

/**
 * party b received dialing request ,then send dialing ack to server
 */
public class ReceiverWaitState extends BaseReceiverState {
    private static final String TAG = "ReceiverWaitState";

    /**
     * The timer value is only logged here and handed on to the base state.
     */
    public ReceiverWaitState(ICallStateController controller, DialingResponseBean dialingResponseBean, long timer) {
        super(controller, dialingResponseBean, timer);
        Logg.i(TAG, "ReceiverWaitState" + " timer = " + timer);
    }

    @Override
    public void sendAcceptCallCmd(String callType) {
        // isFinish is cleared right after finish(). Later callbacks that check it, such as the ack
        // early return and the errno 4 branch of the room join, therefore still treat this call as
        // live after an accept.
        finish();
        isFinish = false;
        Map map = MapUtil.buildCallTypeMap(mDialingResponseBean.call_id, callType, mTraceInfoBean);
        Logg.i(TAG, "callType = " + callType + ";data = " + JsonUtil.toJson(map));
        AcceptCmdMsgPackTaskWrapper wrapper = new AcceptCmdMsgPackTaskWrapper(map,
                new BaseCmdResponse(), new CallBackListener<BaseCmdResponse>() {
            @Override
            public void onResponse(BaseCmdResponse response) {
                // A successful accept only arms a 10000 ms timeout. The call moves on when the
                // sponsor-connected command arrives, because receiveSponsorConnectedCmd clears
                // every pending callback, this timeout included.
                if (response != null && response.errno == 0) {
                    mMainHandler.postDelayed(mTimeoutRunnable, 10000L);
                    Logg.i(TAG, "send accept call cmd success...");
                } else {
                    // A null response or a non-zero errno closes the dialing UI with the failure
                    // message and returns to idle.
                    mController.postEvent(false, new CloseDialingUIEvent(R.string.chatui_voice_call_dialing_response_failed));
                    mController.transitionTo(new IdleState(mController));
                    Logg.e(TAG, "send accept call cmd failed...");
                }
            }

            @Override
            public void onError(IMException e) {
                Logg.e(TAG, "send accept call cmd exception", e);
                mController.postEvent(false, new CloseDialingUIEvent(R.string.chatui_voice_call_dialing_response_failed));
                mController.transitionTo(new IdleState(mController));
            }
        });
        IM.getInstance().sendMarsTask(wrapper);
        // The connecting event is posted as soon as the accept task is queued, before the server
        // has replied.
        mController.postEvent(false, new CallConnectingEvent());
    }

    @Override
    public void sendRejectCallCmd() {
        // Rejecting is fire-and-forget: both callbacks are empty, and the UI closes and the state
        // goes idle at once, whatever the server answers.
        Map params = MapUtil.buildCallIdMap(mDialingResponseBean.call_id, mTraceInfoBean);
        RejectCmdMsgPackTaskWrapper wrapper = new RejectCmdMsgPackTaskWrapper(params,
                new BaseCmdResponse(), new CallBackListener<BaseCmdResponse>() {
            @Override
            public void onResponse(BaseCmdResponse response) {
            }

            @Override
            public void onError(IMException e) {
            }
        });
        IM.getInstance().sendMarsTask(wrapper);
        mController.postEvent(false, new CloseDialingUIEvent());
        mController.transitionTo(new IdleState(mController));
    }

    @Override
    public void receiveQueryResponseCmd(final QueryResponseBean bean) {
        // For a valid query reply, a DialingRequestBean is rebuilt from the reply's fields and
        // acknowledged. popup_duration is set separately because the constructor does not take it.
        if (bean.valid) {
            final DialingRequestBean dialingRequestBean = new DialingRequestBean(bean.version, bean.calling_ucid, bean.called_ucid,
                    bean.room_id, bean.call_id, bean.calling_avatar, bean.calling_name,
                    bean.calling_type, bean.biz_data);
            dialingRequestBean.popup_duration = bean.popup_duration;
            // A null context is passed here; sendCallAckCmdForQuery never uses its context
            // argument.
            sendCallAckCmdForQuery(null, dialingRequestBean);
        } else {
            // For an invalid reply, the pending timeout is cancelled. The UI is then closed with
            // the timeout message after a 1500 ms delay, not at once.
            mMainHandler.removeCallbacks(mTimeoutRunnable);
            mMainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mController.postEvent(false, new CloseDialingUIEvent(R.string.chatui_voice_call_timeout));
                    mController.transitionTo(new IdleState(mController));
                }
            }, 1500);
        }
    }

    /**
     * Unlike sendCallAckCmd, this builds the ack from the request's own trace info rather than
     * mTraceInfoBean, and it opens no activity.
     */
    public void sendCallAckCmdForQuery(final Context context, final DialingRequestBean dialingRequestBean) {
        Map params = MapUtil.buildCallTypeMap(dialingRequestBean.call_id, dialingRequestBean.calling_type, dialingRequestBean.trace_Info);
        DialingAckCmdMsgPackTaskWrapper wrapper = new DialingAckCmdMsgPackTaskWrapper(params,
                new BaseCmdResponse(), new CallBackListener<BaseCmdResponse>() {
            @Override
            public void onResponse(BaseCmdResponse response) {
                if (response != null && response.errno == 0) {
                    Logg.i(TAG, "sendCallAckCmdForQuery success, popu_duration:" + dialingRequestBean.popup_duration);
                    mController.postEvent(false, new UpdateCallerInfoEvent(dialingRequestBean.calling_avatar, dialingRequestBean.calling_name));
                    // On success, mDialingResponseBean is replaced, so later accept, reject and
                    // room-join calls use the queried call's id, room and calling type.
                    mDialingResponseBean = new DialingResponseBean(dialingRequestBean.version,
                            dialingRequestBean.call_id, dialingRequestBean.room_id,
                            dialingRequestBean.calling_avatar, dialingRequestBean.calling_name, dialingRequestBean.calling_type, dialingRequestBean.trace_Info);
                    mMainHandler.removeCallbacks(mTimeoutRunnable);
                    // The timeout restarts from popup_duration in seconds. For example, a
                    // popup_duration of 30 schedules mTimeoutRunnable after 30000 ms.
                    mMainHandler.postDelayed(mTimeoutRunnable, dialingRequestBean.popup_duration * 1000);
                } else {
                    Logg.d(TAG, "sendCallAckCmdForQuery failed, errno = "
                            + (response == null ? "" : response.errno));
                    mController.postEvent(false, new CloseDialingUIEvent(R.string.chatui_voice_call_dialing_response_failed));
                    mController.transitionTo(new IdleState(mController));
                }
            }

            @Override
            public void onError(IMException e) {
                Logg.e(TAG, "sendCallAckCmdForQuery exception ", e);
                mController.postEvent(false, new CloseDialingUIEvent(R.string.chatui_voice_call_dialing_response_failed));
                mController.transitionTo(new IdleState(mController));
            }
        });

        IM.getInstance().sendMarsTask(wrapper);
    }

    @Override
    public void sendCallAckCmd(final Context context, final DialingRequestBean dialingRequestBean) {
        // The ack carries the request's call id and calling type with the state's current
        // mTraceInfoBean.
        Map params = MapUtil.buildCallTypeMap(dialingRequestBean.call_id, dialingRequestBean.calling_type, mTraceInfoBean);
        DialingAckCmdMsgPackTaskWrapper wrapper = new DialingAckCmdMsgPackTaskWrapper(params,
                new BaseCmdResponse(), new CallBackListener<BaseCmdResponse>() {
            @Override
            public void onResponse(BaseCmdResponse response) {
                if (response != null && response.errno == 0) {
                    Logg.i(TAG, "sendCallAckCmd success");
                    // If the state was finished while the ack was in flight, no incoming-call
                    // screen is opened.
                    if (isFinish) {
                        return;
                    }
                    String houseinfo = null;
                    Logg.i(TAG, "houseinfo = " + houseinfo);
                    String reportJsonStr = null;
                    Logg.i(TAG, "reportJsonStr = " + reportJsonStr);
                    // A calling type of exactly "s2e" opens the built-in voice call screen. Any
                    // other value, including null, goes to the RTC dependency's video call screen
                    // with a null report string.
                    if (TextUtils.equals("s2e", dialingRequestBean.calling_type)) {
                        VoiceCallNewCalledActivity.startReceiverVoiceCallActivity(context, dialingRequestBean.calling_avatar, dialingRequestBean.calling_name
                                , false, false);
                    } else {
                        ChatUiSdk.getChatRtcDependency().startReceiverVideoCallActivity(context, dialingRequestBean.call_id, dialingRequestBean.calling_avatar
                                , dialingRequestBean.calling_name, dialingRequestBean.calling_type, null, reportJsonStr);
                    }
                } else {
                    Logg.d(TAG, "sendCallAckCmd failed, errno = "
                            + (response == null ? "" : response.errno));
                    // A failed ack returns to idle without posting a CloseDialingUIEvent, unlike
                    // the other failure paths in this state.
                    mController.transitionTo(new IdleState(mController));
                }
            }

            @Override
            public void onError(IMException e) {
                Logg.e(TAG, "sendCallAckCmd exception ", e);
                mController.transitionTo(new IdleState(mController));
            }
        });
        IM.getInstance().sendMarsTask(wrapper);
    }

    @Override
    public void sendQueryCmd(String callid) {
        Map params = MapUtil.buildCallIdMap(callid, mTraceInfoBean);
        final QueryCmdMsgPackTaskWrapper wrapper = new QueryCmdMsgPackTaskWrapper(params, new BaseCmdResponse(),
                new CallBackListener<BaseCmdResponse>() {
                    @Override
                    public void onResponse(BaseCmdResponse response) {
                        // Only failures are handled in this callback. A successful reply changes
                        // nothing here.
                        if (response == null || response.errno != 0) {
                            Logg.i(TAG, "response errno = " + (response == null ? "" : response.errno));
                            mController.postEvent(false, new CloseDialingUIEvent(R.string.chatui_voice_call_dialing_response_failed));
                            mController.transitionTo(new IdleState(mController));
                        }
                    }

                    @Override
                    public void onError(IMException e) {
                        Logg.i(TAG, "sendQueryCmd e:", e);
                        mController.postEvent(false, new CloseDialingUIEvent(R.string.chatui_voice_call_dialing_response_failed));
                        mController.transitionTo(new IdleState(mController));
                    }
                });
        // The query task is queued after a 1000 ms delay on mMainHandler. A
        // removeCallbacksAndMessages(null) in receiveSponsorConnectedCmd before then drops it
        // unsent.
        mMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                IM.getInstance().sendMarsTask(wrapper);
            }
        }, 1000);
    }

    @Override
    public void receiveSponsorConnectedCmd(TraceInfoBean traceInfoBean) {
        // The trace info from the sponsor is stored first, because the room join below passes
        // mTraceInfoBean.
        mTraceInfoBean = traceInfoBean;
        if (mMainHandler != null) {
            // This clears every pending runnable and message on the handler, including
            // mTimeoutRunnable and any delayed query send.
            mMainHandler.removeCallbacksAndMessages(null);
        }
        String avlibVersion = null;
        // avlibVersion stays null when the response has no version object, and null is passed on
        // to the join.
        if (mDialingResponseBean.version != null) {
            avlibVersion = mDialingResponseBean.version.rtc;
        }
        // The controller's global error callback is installed before joining, so errors raised
        // during the join have a receiver.
        ChatUiSdk.getChatRtcDependency().setGlobalCallback(mController.getGlobalLiveErrorCallback());
        Logg.i(TAG, "receiveSponsorConnectedCmd avlib_version = " + avlibVersion);
        ChatUiSdk.getChatRtcDependency().joinRoomWithIdentifier(avlibVersion, ChatUiSdk.getMyInfo().userId,
                mDialingResponseBean.room_id, mDialingResponseBean.call_id, mDialingResponseBean.calling_type, mTraceInfoBean, new IChatRtcDependency.LJRtcErrorCallback() {
                    @Override
                    public void onError(String s) {
                        Logg.i(TAG, "joinroom:" + s);
                        // The callback string is parsed as JSON first. When that yields null,
                        // RtcUtil.parseRtcErrorMsg reads an error number from the raw string
                        // instead.
                        RtcCallbackBean rtcCallbackBean = JsonUtil.fromJson(s, RtcCallbackBean.class);
                        int errno = 0;
                        if (rtcCallbackBean != null) {
                            errno = rtcCallbackBean.errno;
                        } else {
                            errno = RtcUtil.parseRtcErrorMsg(s);
                        }
                        // Only errno 4 counts as a finished join; any other value, 0 included,
                        // goes to the failure path. If the state was finished meanwhile, the room
                        // is left instead of reporting success.
                        if (errno == 4) {
                            //校验通道之前已经被退出
                            if (isFinish) {
                                ChatUiSdk.getChatRtcDependency().quitRoom(null);
                            } else {
                                mController.connectRtcRoomSuccess();
                            }
                        } else {
                            mController.conectRtcRoomFailed();
                        }
                    }
                });
    }

    @Override
    public void connectRtcRoomSuccess() {
        // The established event is posted before the transition, and EstablishState takes over the
        // current call details.
        mController.postEvent(false, new CallEstablishEvent());
        mController.transitionTo(new EstablishState(mController, mDialingResponseBean));
    }

    @Override
    public void conectRtcRoomFailed() {
        Logg.e(TAG, "connectRtcRoomFailed...");
        // On failure, the UI is closed and the room is quit before going idle, so a partial join
        // is not left open.
        mController.postEvent(false, new CloseDialingUIEvent(R.string.chatui_voice_call_dialing_response_failed));
        ChatUiSdk.getChatRtcDependency().quitRoom(null);
        mController.transitionTo(new IdleState(mController));
    }
}
