/*
 * Caller state between the server's answer and the callee's reply. Once the callee accepts, it
 * drives the RTC room: create, fall back to join, then send the sponsor-established command. The
 * two flags keep a cancel consistent with work still in flight: mRoomConnected decides whether
 * cancelling must leave the room, and mCancelled keeps a late server answer from moving on. Every
 * way out goes through the controller's transitionTo, either to EstablishState on success or to
 * IdleState otherwise. Leaving first posts a CloseDialingUIEvent so the call screen closes.
 */
package com.cydetec.sdk.chatui.component.voip.state;

import com.cydetec.common.log.Logg;
import com.cydetec.sdk.IM;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.component.voip.bean.CallTypeBean;
import com.cydetec.sdk.chatui.component.voip.bean.DialingResponseBean;
import com.cydetec.sdk.chatui.component.voip.bean.RtcCallbackBean;
import com.cydetec.sdk.chatui.component.voip.cmd.BaseCmdResponse;
import com.cydetec.sdk.chatui.component.voip.cmd.wrapper.DialingTerminateCmdMsgPackTaskWrapper;
import com.cydetec.sdk.chatui.component.voip.cmd.wrapper.SponsorExtablishCmdMsgPackTaskWrapper;
import com.cydetec.sdk.chatui.component.voip.event.CallConnectingEvent;
import com.cydetec.sdk.chatui.component.voip.event.CallEstablishEvent;
import com.cydetec.sdk.chatui.component.voip.event.CloseDialingUIEvent;
import com.cydetec.sdk.chatui.component.voip.util.MapUtil;
import com.cydetec.sdk.chatui.component.voip.util.RtcUtil;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.init.dependency.IChatRtcDependency;
import com.cydetec.sdk.chatui.util.JsonUtil;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.exception.IMException;

/**
 * Caller side once the server took the call: rings at the callee until it accepts, rejects, is
 * busy or the time runs out. On accept the caller creates the RTC room, tells the callee to join
 * (sponsor established) and the call is established.
 */
public class SponsorWaitState extends BusyState {
    private static final String TAG = "SponsorWaitState";
    /**
     * Set only in connectRtcRoomSuccess. sendCancelCallCmd reads it to quit the RTC room only when
     * one was actually reached.
     */
    private boolean mRoomConnected;
    /**
     * Set by sendCancelCallCmd. The sponsor-established response checks it so that it does not
     * post CallEstablishEvent or switch to EstablishState after the call was cancelled.
     */
    private boolean mCancelled;

    /**
     * timer is handed to BusyState as the limit on how long the callee may ring.
     */
    public SponsorWaitState(ICallStateController controller, DialingResponseBean dialingResponseBean, long timer) {
        super(controller, dialingResponseBean, timer);
    }

    /**
     * The callee's phone rings.
     */
    @Override
    public void receiveCallAckCmd(CallTypeBean bean) {
        // Only logs and refreshes the trace info; the state stays the same.
        Logg.i(TAG, "receiveCallAckCmd:" + bean.call_id);
        // A missing trace info keeps the one already held, so later commands still carry one.
        if (bean.trace_Info != null) {
            mTraceInfoBean = bean.trace_Info;
        }
    }

    @Override
    public void receiveAcceptCallCmd(CallTypeBean bean) {
        // Ending the ring timer first stops timeout() from firing while the room is being set up.
        Logg.i(TAG, "receiveAcceptCallCmd:" + bean.call_id);
        // The ring time no longer applies once the callee answered.
        finish();
        // The trace info refreshed here goes into both room calls and the sponsor-established
        // command.
        if (bean.trace_Info != null) {
            mTraceInfoBean = bean.trace_Info;
        }
        // The call screen answers this event with configWaitingView.
        mController.postEvent(false, new CallConnectingEvent());
        final IChatRtcDependency rtc = ChatUiSdk.getChatRtcDependency();
        // The server's RTC version wins. If the response has no version object, the RTC
        // dependency's own version is used instead.
        final String avlibVersion = mDialingResponseBean.version != null ? mDialingResponseBean.version.rtc : rtc.getAVLibVersion();
        // Installs the controller's global error callback before any room call, so RTC errors
        // during the call reach it.
        rtc.setGlobalCallback(mController.getGlobalLiveErrorCallback());
        // Both the success and the failure of the room call come back through onError as a
        // message; the outcome is the parsed code.
        rtc.createRoomWithIdentifier(avlibVersion, ChatUiSdk.getMyInfo().userId, mDialingResponseBean.room_id,
                mDialingResponseBean.call_id, mDialingResponseBean.calling_type, mTraceInfoBean, new IChatRtcDependency.LJRtcErrorCallback() {
                    @Override
                    public void onError(String errorMsg) {
                        Logg.i(TAG, "create room:" + errorMsg);
                        // For example, a message with errno 1 counts as created, 2 leads to the
                        // join below, and any other value counts as a failure.
                        int code = parseCode(errorMsg);
                        // 1: the room was created; 2: it exists already, so it is joined instead
                        // (4: joined).
                        if (code == 1) {
                            mController.connectRtcRoomSuccess();
                        } else if (code == 2) {
                            // Joins with exactly the arguments used for the create, so it reaches
                            // the same room and call.
                            rtc.joinRoomWithIdentifier(avlibVersion, ChatUiSdk.getMyInfo().userId, mDialingResponseBean.room_id,
                                    mDialingResponseBean.call_id, mDialingResponseBean.calling_type, mTraceInfoBean, new IChatRtcDependency.LJRtcErrorCallback() {
                                        @Override
                                        public void onError(String joinMsg) {
                                            // Only code 4 counts as joined; every other join code
                                            // fails the call.
                                            if (parseCode(joinMsg) == 4) {
                                                mController.connectRtcRoomSuccess();
                                            } else {
                                                mController.conectRtcRoomFailed();
                                            }
                                        }
                                    });
                        } else {
                            mController.conectRtcRoomFailed();
                        }
                    }
                });
    }

    /**
     * Reads errno from the message as a RtcCallbackBean JSON. When JsonUtil yields no bean, it
     * falls back to RtcUtil's parsing of the raw text.
     */
    private static int parseCode(String msg) {
        RtcCallbackBean bean = JsonUtil.fromJson(msg, RtcCallbackBean.class);
        return bean != null ? bean.errno : RtcUtil.parseRtcErrorMsg(msg);
    }

    @Override
    public void connectRtcRoomSuccess() {
        // Set before the command goes out, so a cancel that comes while waiting for the server
        // still quits the room.
        mRoomConnected = true;
        // Goes through the controller, which forwards to whatever state is current at that moment.
        mController.sendSponsorConnectedCmd();
    }

    @Override
    public void conectRtcRoomFailed() {
        // Shared exit for a failed room call and a failed sponsor-established command: it closes
        // the screen, leaves the room and goes back to idle.
        Logg.e(TAG, "connectRtcRoomFailed...");
        mController.postEvent(false, new CloseDialingUIEvent(R.string.chatui_voice_call_dialing_send_failed));
        ChatUiSdk.getChatRtcDependency().quitRoom(null);
        mController.transitionTo(new IdleState(mController));
    }

    /**
     * Tells the callee the room is ready; the call is established once the server took it.
     */
    @Override
    public void sendSponsorConnectedCmd() {
        // The command carries the call id and the latest trace info, built by MapUtil.
        SponsorExtablishCmdMsgPackTaskWrapper wrapper = new SponsorExtablishCmdMsgPackTaskWrapper(
                MapUtil.buildCallIdMap(mDialingResponseBean.call_id, mTraceInfoBean), new BaseCmdResponse(),
                new CallBackListener<BaseCmdResponse>() {
                    @Override
                    public void onResponse(BaseCmdResponse response) {
                        if (mCancelled) {
                            return;
                        }
                        // Only errno 0 counts as success. A null response goes to the failure
                        // branch.
                        if (response != null && response.errno == 0) {
                            mController.postEvent(false, new CallEstablishEvent());
                            // EstablishState takes over the same dialing response, so the call id
                            // and room stay the same.
                            mController.transitionTo(new EstablishState(mController, mDialingResponseBean));
                        } else {
                            // Logs an empty errno when there is no response at all.
                            Logg.e(TAG, "sendSponsorConnectedCmd failed, errno = " + (response == null ? "" : response.errno));
                            conectRtcRoomFailed();
                        }
                    }

                    @Override
                    public void onError(IMException e) {
                        Logg.e(TAG, "sendSponsorConnectedCmd exception", e);
                        conectRtcRoomFailed();
                    }
                });
        // Sent asynchronously; one of the two callbacks above runs later.
        IM.getInstance().sendMarsTask(wrapper);
    }

    @Override
    public void receiveRejectCallCmd() {
        // The callee said no: the screen closes with the rejected message, and no terminate
        // command is sent.
        mController.postEvent(false, new CloseDialingUIEvent(R.string.chatui_voice_call_rejected));
        mController.transitionTo(new IdleState(mController));
    }

    @Override
    public void receiveBusyCmd() {
        // Same as a reject, but with the busy message.
        mController.postEvent(false, new CloseDialingUIEvent(R.string.chatui_voice_call_busy));
        mController.transitionTo(new IdleState(mController));
    }

    @Override
    public void sendCancelCallCmd() {
        // Set first, so a sponsor-established response that arrives after this point is ignored.
        mCancelled = true;
        mController.postEvent(false, new CloseDialingUIEvent(R.string.chatui_voice_call_cancel));
        // Tells the server to stop the call before the local state is dropped.
        sendTerminateCmd();
        if (mRoomConnected) {
            ChatUiSdk.getChatRtcDependency().quitRoom(null);
        }
        mController.transitionTo(new IdleState(mController));
    }

    /**
     * No answer in time: the callee stops ringing too.
     */
    @Override
    protected void timeout() {
        // Sends the terminate command before BusyState's own timeout handling runs.
        sendTerminateCmd();
        super.timeout();
    }

    private void sendTerminateCmd() {
        // Sent without waiting for an answer. Both callbacks are empty, so a failed terminate
        // changes nothing here.
        DialingTerminateCmdMsgPackTaskWrapper wrapper = new DialingTerminateCmdMsgPackTaskWrapper(
                MapUtil.buildCallIdMap(mDialingResponseBean.call_id, mTraceInfoBean), new BaseCmdResponse(),
                new CallBackListener<BaseCmdResponse>() {
                    @Override
                    public void onResponse(BaseCmdResponse response) {
                    }

                    @Override
                    public void onError(IMException e) {
                    }
                });
        IM.getInstance().sendMarsTask(wrapper);
    }
}
