/*
 * Group-call state for an active call that turns away other incoming calls and relays in-call
 * signalling. It is built from the dialing response and request. Its trace info comes from the
 * response when present, otherwise from the request. Each received notice, invite response or
 * state broadcast then replaces the trace info, so outgoing notices and invites carry the latest
 * value. The call id comes only from the dialing response. The four-argument constructor starts a
 * main-thread timer that closes the dialing UI and returns to idle unless finish removes it first.
 * A received end-call command also moves to idle, posting a hang-up event.
 */
package com.cydetec.sdk.chatui.component.voip.state.group;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.cydetec.common.log.Logg;
import com.cydetec.sdk.IM;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.component.voip.bean.group.GroupCallBean;
import com.cydetec.sdk.chatui.component.voip.bean.group.GroupDialingRequestBean;
import com.cydetec.sdk.chatui.component.voip.bean.group.GroupDialingResponseBean;
import com.cydetec.sdk.chatui.component.voip.bean.group.GroupInviteRequestBean;
import com.cydetec.sdk.chatui.component.voip.bean.group.GroupInviteResponseBean;
import com.cydetec.sdk.chatui.component.voip.bean.group.GroupNoticeBean;
import com.cydetec.sdk.chatui.component.voip.bean.group.GroupStateBroadcastBean;
import com.cydetec.sdk.chatui.component.voip.cmd.BaseCmdResponse;
import com.cydetec.sdk.chatui.component.voip.cmd.wrapper.group.GroupInviteCmdMsgPackTaskWrapper;
import com.cydetec.sdk.chatui.component.voip.cmd.wrapper.group.GroupNoticeCmdMsgPackTaskWrapper;
import com.cydetec.sdk.chatui.component.voip.event.CloseDialingUIEvent;
import com.cydetec.sdk.chatui.component.voip.event.HangUpEvent;
import com.cydetec.sdk.chatui.component.voip.event.group.GroupCallInviteResponseEvent;
import com.cydetec.sdk.chatui.component.voip.event.group.GroupReceiveNoticeEvent;
import com.cydetec.sdk.chatui.component.voip.event.group.GroupStateBroadcastEvent;
import com.cydetec.sdk.chatui.component.voip.util.MapUtil;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.init.ContextHolder;
import com.cydetec.sdk.chatui.util.JsonUtil;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.exception.IMException;

import java.util.Map;

public class GroupBusyState extends GroupBaseState {
    private static final String TAG = "GroupBusyState";
    /**
     * Only source of the call id; when null, getCallId returns null and outgoing notices and
     * invites carry a null call id.
     */
    protected GroupDialingResponseBean mDialingResponseBean;
    /**
     * Created only by the timed constructor and null otherwise, which finish checks before
     * removing the callback.
     */
    protected Handler mMainHandler;
    protected Runnable mTimeoutRunnable;
    /**
     * Delay in milliseconds handed to postDelayed; unused by the untimed constructor.
     */
    protected long mTimerDuration;
    protected GroupDialingRequestBean mGroupDialingRequestBean;

    /**
     * Untimed variant: no handler or timer is created, so this state lasts until another event
     * replaces it.
     */
    public GroupBusyState(IGroupCallStateController controller, GroupDialingResponseBean dialingResponseBean, GroupDialingRequestBean groupDialingRequestBean) {
        super(controller);
        // Prefer the response's trace info, fall back to the request's
        if (dialingResponseBean != null) {
            mTraceInfoBean = dialingResponseBean.trace_Info;
        }

        // Example: a response whose trace_Info is null falls through to the request's trace_Info;
        // if both are null the field stays null.
        if (mTraceInfoBean == null) {
            if (groupDialingRequestBean != null) {
                mTraceInfoBean = groupDialingRequestBean.trace_Info;
            }
        }
        mDialingResponseBean = dialingResponseBean;
        mGroupDialingRequestBean = groupDialingRequestBean;
    }

    public GroupBusyState(IGroupCallStateController controller, GroupDialingResponseBean dialingResponseBean, GroupDialingRequestBean groupDialingRequestBean, long timeoutDuration) {
        super(controller);
        if (dialingResponseBean != null) {
            mTraceInfoBean = dialingResponseBean.trace_Info;
        }

        if (mTraceInfoBean == null) {
            if (groupDialingRequestBean != null) {
                mTraceInfoBean = groupDialingRequestBean.trace_Info;
            }
        }
        mDialingResponseBean = dialingResponseBean;
        mGroupDialingRequestBean = groupDialingRequestBean;
        mTimerDuration = timeoutDuration;
        // Bound to the main looper so timeout runs on the UI thread, whichever thread builds the
        // state.
        mMainHandler = new Handler(Looper.getMainLooper());
        mTimeoutRunnable = new Runnable() {
            @Override
            public void run() {
                timeout();
            }
        };
        // The timer starts as soon as the state is constructed; a zero or negative delay runs it
        // on the next main-loop pass.
        mMainHandler.postDelayed(mTimeoutRunnable, mTimerDuration);
    }

    @Override
    public void receiveEndCallCmd(GroupCallBean bean) {
        Logg.i(TAG, "receiveEndCallCmd:" + (bean == null ? null : bean.call_id));
        // A null bean falls back to the default hang-up string resource; otherwise the notice text
        // from the bean is shown.
        mController.postEvent(false, new HangUpEvent(bean == null ? ContextHolder.appContext().getString(R.string.chatui_voice_call_hangup) : bean.notice));
        mController.transitionTo(new GroupIdleState(mController));
    }

    @Override
    public void makeCallCmd(Context context, GroupDialingRequestBean bean) {
        // Rather than dialing again, a new outgoing request while busy just reopens the large
        // group video call screen.
        ChatUiSdk.getChatRtcDependency().startLargeGroupVideoCallActivity(context);
    }

    @Override
    public void receiveCallCmd(Context context, GroupDialingRequestBean bean) {
        // An incoming call is answered with a busy reply using that call's own id and trace info;
        // the current call and state are left unchanged.
        sendBusyCmd(bean.call_id, bean.trace_Info);
    }

    @Override
    public void receiveNoticeCmd(GroupNoticeBean bean) {
        Logg.i(TAG, "receiveNoticeCmd:" + JsonUtil.toJson(bean));
        // The received trace replaces the stored one, so the acknowledgement below and later
        // commands carry it.
        mTraceInfoBean = bean.trace_info;
        mController.postEvent(false, new GroupReceiveNoticeEvent(bean));
        // Sender is the current user's id, or null when no user info is available.
        String sender_id = ChatUiSdk.getChatUiDependency().getMyInfo() == null ? null : ChatUiSdk.getChatUiDependency().getMyInfo().userId;
        // The acknowledgement echoes the received call id, signal type, sequence and ack flag. It
        // is sent through the controller rather than by calling this state's sendNoticeCmd
        // directly.
        mController.sendNoticeCmd(new GroupNoticeBean(bean.call_id, bean.signal_type, bean.signal_seq, bean.ack, sender_id));
    }

    @Override
    public void sendNoticeCmd(GroupNoticeBean bean) {
        // This state's call id and trace info overwrite the bean's. The call id echoed in
        // receiveNoticeCmd is therefore replaced by the dialing response's id.
        bean.call_id = getCallId();
        bean.trace_info = mTraceInfoBean;
        // The whole bean, trace included, is serialized to JSON and wrapped as the command
        // payload.
        Map hashMap = MapUtil.buildCallMap(new Gson().toJson(bean));
        GroupNoticeCmdMsgPackTaskWrapper task = new GroupNoticeCmdMsgPackTaskWrapper<BaseCmdResponse>(hashMap, new BaseCmdResponse(), new CallBackListener<BaseCmdResponse>() {
            @Override
            public void onResponse(BaseCmdResponse response) {
                // The result is only logged; state does not change on success or failure.
                Logg.i(TAG, "sendNoticeCmd onResponse, errno = " + response.errno + ";error = " + response.error);
            }

            @Override
            public void onError(IMException error) {
                Logg.i(TAG, "sendNoticeCmd onError = ", error);
            }
        });
        IM.getInstance().sendMarsTask(task);
    }

    @Override
    public void sendInviteRequestCmd(GroupInviteRequestBean bean) {
        // Same stamping as sendNoticeCmd: the call id and trace info from this state overwrite
        // whatever the caller set.
        bean.call_id = getCallId();
        bean.trace_Info = mTraceInfoBean;
        Map hashMap = MapUtil.buildCallMap(new Gson().toJson(bean));
        GroupInviteCmdMsgPackTaskWrapper task = new GroupInviteCmdMsgPackTaskWrapper<BaseCmdResponse>(hashMap, new BaseCmdResponse(), new CallBackListener<BaseCmdResponse>() {
            @Override
            public void onResponse(BaseCmdResponse response) {
                Logg.i(TAG, "sendInviteRequestCmd onResponse, errno = " + response.errno + ";error = " + response.error);
            }

            @Override
            public void onError(IMException error) {
                Logg.i(TAG, "sendInviteRequestCmd onError = ", error);
            }
        });
        IM.getInstance().sendMarsTask(task);
    }

    @Override
    public void receiveInviteResponseCmd(GroupInviteResponseBean bean) {
        Logg.i(TAG, "receiveInviteResponseCmd : " + JsonUtil.toJson(bean));
        // Stores the responder's trace info before forwarding the response to the UI as an event.
        mTraceInfoBean = bean.trace_Info;
        mController.postEvent(false, new GroupCallInviteResponseEvent(bean));
    }

    @Override
    public void receiveStateBroadcastCmd(GroupStateBroadcastBean bean) {
        // Like notices, broadcasts refresh the trace info, but no acknowledgement is sent back.
        mTraceInfoBean = bean.trace_info;
        mController.postEvent(false, new GroupStateBroadcastEvent(bean));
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
        if (mMainHandler != null) {
            // Removing the pending timeout stops a state that has already been replaced from later
            // posting a close event and switching to idle.
            mMainHandler.removeCallbacks(mTimeoutRunnable);
        }
    }

    protected void timeout() {
        Logg.i(TAG, "timeout...");
        // The close event carries the timeout string resource id, so the UI can show why it
        // closed.
        mController.postEvent(false, new CloseDialingUIEvent(R.string.chatui_voice_call_timeout));
        mController.transitionTo(new GroupIdleState(mController));
    }

    @Override
    public GroupDialingRequestBean getGroupDialingRequestBean() {
        return mGroupDialingRequestBean;
    }

    @Override
    public boolean isBusyState() {
        // Reports busy to callers of the state; incoming calls are separately answered with a busy
        // reply in receiveCallCmd.
        return true;
    }
}
