/*
 * Runs the caller side from sending a dialing request until the server answers it, the callee is
 * busy, or the caller cancels. sendCallCmd stores the request and its trace info, queues the
 * request task and records startTime. The outcome of that send is reported to the optional
 * IMakeCallCallback as a JSON BaseResponseInfo posted on mMainHandler. receiveCallResponseCmd
 * later moves to SponsorWaitState, handing over whatever remains of a 60000 ms budget measured
 * from startTime. Cancel, busy and error paths close the dialing UI and transition to IdleState.
 */
package com.cydetec.sdk.chatui.component.voip.state;

import com.cydetec.common.log.Logg;
import com.cydetec.sdk.IM;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.component.voip.IMakeCallCallback;
import com.cydetec.sdk.chatui.component.voip.bean.DialingRequestBean;
import com.cydetec.sdk.chatui.component.voip.bean.DialingResponseBean;
import com.cydetec.sdk.chatui.component.voip.bean.MakeCallCallbackType;
import com.cydetec.sdk.chatui.component.voip.cmd.BaseCmdResponse;
import com.cydetec.sdk.chatui.component.voip.cmd.wrapper.DialingRequestCmdMsgPackTaskWrapper;
import com.cydetec.sdk.chatui.component.voip.cmd.wrapper.DialingTerminateCmdMsgPackTaskWrapper;
import com.cydetec.sdk.chatui.component.voip.event.CloseDialingUIEvent;
import com.cydetec.sdk.chatui.component.voip.event.PhoneNumEvent;
import com.cydetec.sdk.chatui.component.voip.event.ServerResponseEvent;
import com.cydetec.sdk.chatui.component.voip.util.MapUtil;
import com.cydetec.sdk.chatui.util.JsonUtil;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.exception.IMException;
import com.cydetec.sdk.im.net.response.BaseResponseInfo;

import java.util.Map;

/**
 * Extends BusyState, so behaviour not overridden here comes from that base.
 */
public class SponsorSendingState extends BusyState {
    private static final String TAG = "SponsorSendingState";
    /**
     * The callback may be null; every use below checks for that.
     */
    private IMakeCallCallback mMakecallCallback;
    /**
     * Set when the request task is queued, and read in receiveCallResponseCmd to work out the
     * remaining wait time.
     */
    private long startTime;
    private DialingRequestBean mDialingRequestBean;

    public SponsorSendingState(ICallStateController callStateController, IMakeCallCallback makecallCallback) {
        // No dialing response exists yet, so null is passed, with a 60000 ms timer.
        super(callStateController, null, 60000L);
        mMakecallCallback = makecallCallback;
    }

    @Override
    public void sendCallCmd(final DialingRequestBean dialingRequest) {
        mDialingRequestBean = dialingRequest;
        // The request's trace info is kept for the later cancel command.
        mTraceInfoBean = mDialingRequestBean.trace_Info;
        // The whole request is serialized to JSON and packed as the command's parameter map.
        Map params = MapUtil.buildCallMap(JsonUtil.toJson(dialingRequest));
        final DialingRequestCmdMsgPackTaskWrapper wrapper = new DialingRequestCmdMsgPackTaskWrapper(params,
                new BaseCmdResponse(), new CallBackListener<BaseCmdResponse>() {
            @Override
            public void onResponse(BaseCmdResponse response) {
                if (response != null && response.errno == 0) {
                    Logg.e(TAG, "sendCallCmd success");
                    if (mMakecallCallback != null) {
                        final BaseResponseInfo info = new BaseResponseInfo();
                        info.errno = MakeCallCallbackType.SUCCESS;
                        // The callback is run through mMainHandler, so the caller receives it on
                        // that handler's thread, not the network callback's.
                        mMainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mMakecallCallback.callback(JsonUtil.toJson(info));
                            }
                        });
                    }
                } else {
                    // On a null response or a non-zero errno, the UI is closed first. The callback
                    // then gets ERR_SERVER_ERR, with the server errno as text when a response
                    // exists.
                    mController.postEvent(false, new CloseDialingUIEvent(R.string.chatui_voice_call_dialing_send_failed));
                    Logg.e(TAG, "sendCallCmd error, errno = " + (response == null ? "" : response.errno));
                    if (mMakecallCallback != null) {
                        final BaseResponseInfo info = new BaseResponseInfo();
                        info.errno = MakeCallCallbackType.ERR_SERVER_ERR;
                        if (response != null) {
                            info.error = String.valueOf(response.errno);
                        }
                        mMainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mMakecallCallback.callback(JsonUtil.toJson(info));
                            }
                        });
                    }
                }
            }

            @Override
            public void onError(IMException e) {
                mController.postEvent(false, new CloseDialingUIEvent(R.string.chatui_voice_call_dialing_send_failed));
                Logg.e(TAG, "sendCallCmd exception", e);
                if (mMakecallCallback != null) {
                    final BaseResponseInfo info = new BaseResponseInfo();
                    // An exception is reported with errno 3 and the exception's simple class name
                    // as the error text.
                    info.errno = 3;
                    if (e != null) {
                        info.error = e.getClass().getSimpleName();
                    }
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mMakecallCallback.callback(JsonUtil.toJson(info));
                        }
                    });
                }
            }
        });
        IM.getInstance().sendMarsTask(wrapper);
        // startTime is taken after the task is queued, so the elapsed time counts from the send,
        // not from state creation.
        startTime = System.currentTimeMillis();
    }

    @Override
    public void sendCancelCallCmd() {
        // The UI closes and the state goes idle whether or not a terminate command is sent. That
        // command is only sent when a dialing response with a call id is present, and it ignores
        // the server's reply.
        mController.postEvent(false, new CloseDialingUIEvent(R.string.chatui_voice_call_cancel));
        if (mDialingResponseBean != null) {
            Map params = MapUtil.buildCallIdMap(mDialingResponseBean.call_id, mDialingRequestBean.trace_Info);
            DialingTerminateCmdMsgPackTaskWrapper wrapper = new DialingTerminateCmdMsgPackTaskWrapper(params,
                    new BaseCmdResponse(), new CallBackListener<BaseCmdResponse>() {
                @Override
                public void onResponse(BaseCmdResponse response) {
                }

                @Override
                public void onError(IMException e) {
                }
            });
            IM.getInstance().sendMarsTask(wrapper);
        }
        mController.transitionTo(new IdleState(mController));
    }

    @Override
    public void receiveBusyCmd() {
        mController.postEvent(false, new CloseDialingUIEvent(R.string.chatui_voice_call_busy));
        mController.transitionTo(new IdleState(mController));
    }

    @Override
    public void receiveCallResponseCmd(final DialingResponseBean dialingResponse) {
        Logg.i(TAG, "receiveCallResponseCmd:" + dialingResponse.call_id + " ; avlibversion:" + (dialingResponse.version == null ? null : dialingResponse.version.rtc));
        // A non-zero errno in the server's answer ends the attempt with the send-failed message.
        if (dialingResponse.errno != 0) {
            mController.postEvent(false, new CloseDialingUIEvent(R.string.chatui_voice_call_dialing_send_failed));
            mController.transitionTo(new IdleState(mController));
            return;
        }
        Logg.i(TAG, "receiveCallResponseCmd: bizData：" + dialingResponse.biz_data);
        // The call id is published to listeners. A phone number event follows only when biz_data
        // is present.
        mController.postEvent(false, new ServerResponseEvent(dialingResponse.call_id));
        if (dialingResponse.biz_data != null) {
            Logg.i(TAG, "receiveCallResponseCmd: bizPhone：" + dialingResponse.biz_data.biz_phone);
            mController.postEvent(false, new PhoneNumEvent(dialingResponse.biz_data.biz_phone));
        }

        long timer = System.currentTimeMillis() - startTime;
        // The elapsed time is clamped at zero in case the wall clock moved backwards. For example,
        // an answer 12000 ms after the send leaves 60000 - 12000 = 48000 ms for SponsorWaitState.
        timer = timer >= 0 ? timer : 0;
        if (mDialingRequestBean != null) {
            // The calling type is copied from the stored request onto the response, so the wait
            // state receives it.
            dialingResponse.calling_type = mDialingRequestBean.calling_type;
        }
        mController.transitionTo(new SponsorWaitState(mController, dialingResponse, 60000 - timer));
    }
}
