/*
 * Starts a group call as the caller and waits up to 60000 ms for the server's answer. sendCallCmd
 * opens the caller's video-call screen, queues the dial request over the IM connection and notes
 * the start time. A failed send or an error response posts a CloseDialingUIEvent and moves the
 * controller to GroupIdleState. A good response posts the call id and any business phone number,
 * and copies call_id, room_id and trace_Info into the request bean. It then hands over to
 * GroupSponsorWaitState with whatever is left of the 60000 ms.
 */
package com.cydetec.sdk.chatui.component.voip.state.group;

import android.content.Context;
import android.text.TextUtils;

import com.cydetec.common.log.Logg;
import com.cydetec.sdk.IM;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.component.voip.bean.group.GroupDialingRequestBean;
import com.cydetec.sdk.chatui.component.voip.bean.group.GroupDialingResponseBean;
import com.cydetec.sdk.chatui.component.voip.cmd.BaseCmdResponse;
import com.cydetec.sdk.chatui.component.voip.cmd.wrapper.group.GroupDialingRequestCmdMsgPackTaskWrapper;
import com.cydetec.sdk.chatui.component.voip.cmd.wrapper.group.GroupDialingTerminateCmdMsgPackTaskWrapper;
import com.cydetec.sdk.chatui.component.voip.event.CloseDialingUIEvent;
import com.cydetec.sdk.chatui.component.voip.event.PhoneNumEvent;
import com.cydetec.sdk.chatui.component.voip.event.ServerResponseEvent;
import com.cydetec.sdk.chatui.component.voip.util.MapUtil;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.init.ContextHolder;
import com.cydetec.sdk.chatui.util.JsonUtil;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.exception.IMException;

import java.util.Map;

/**
 * desc: 发送视频通话请求
 */
public class GroupSponsorSendingState extends GroupBusyState {
    private static final String TAG = "GroupSponsorSendingState";
    /**
     * Set in sendCallCmd right after the request is queued. receiveCallResponseCmd subtracts it
     * from the current time, so the wait state gets only the remaining budget.
     */
    private long startTime;

    public GroupSponsorSendingState(IGroupCallStateController controller, GroupDialingRequestBean requestBean) {
        // No server response exists yet, so null goes in for the response bean. The 60000 ms is
        // the whole ring budget, shared with the wait state that follows.
        super(controller, null, requestBean, 60000L);
    }

    @Override
    public void sendCallCmd(Context context,final GroupDialingRequestBean mGroupDialingRequestBean) {
        ChatUiSdk.getChatRtcDependency().startSponsorGroupVideoCallActivity(context,mGroupDialingRequestBean);
        // Kept so that receiveCallResponseCmd can later fill in the server-assigned call_id,
        // room_id and trace_Info on the same bean.
        this.mGroupDialingRequestBean=mGroupDialingRequestBean;
        // A new GroupDialingRequestBean is built from the given one, serialized to JSON and
        // wrapped by MapUtil into the command's parameter map.
        Map<String, Object> param = MapUtil.buildCallMap(JsonUtil.toJson(new GroupDialingRequestBean(mGroupDialingRequestBean)));
        GroupDialingRequestCmdMsgPackTaskWrapper task = new GroupDialingRequestCmdMsgPackTaskWrapper(param, new BaseCmdResponse(), new CallBackListener<BaseCmdResponse>() {
            @Override
            public void onResponse(BaseCmdResponse response) {
                // A null response is treated like any non-zero errno. In that case the log prints
                // an empty errno.
                if (response == null || response.errno != 0) {
                    mController.postEvent(false,new CloseDialingUIEvent(R.string.chatui_voice_call_dialing_send_failed));
                    mController.transitionTo(new GroupIdleState(mController));
                    Logg.e(TAG, "sendCallCmd error, errno = " + (response == null ? "" : response.errno));
                    return;
                }

                // A successful send only logs here. The state change waits for the server's
                // response command in receiveCallResponseCmd.
                Logg.e(TAG, "sendCallCmd success");
            }

            @Override
            public void onError(IMException exception) {
                mController.transitionTo(new GroupIdleState(mController));
                mController.postEvent(false,new CloseDialingUIEvent(R.string.chatui_voice_call_dialing_send_failed));
                Logg.e(TAG, "sendCallCmd exception", exception);
            }
        });

        IM.getInstance().sendMarsTask(task);
        startTime = System.currentTimeMillis();
    }

    @Override
    public void sendCancelCallCmd() {
        mController.postEvent(false,new CloseDialingUIEvent(R.string.chatui_voice_call_cancel));
        // Before the server has answered there is no call id, so no terminate command can be
        // addressed and none is sent. Either way the UI closes and the state returns to idle.
        if (mDialingResponseBean != null && !TextUtils.isEmpty(mDialingResponseBean.call_id)) {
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
        }
        mController.transitionTo(new GroupIdleState(mController));
    }

    @Override
    public void receiveCallResponseCmd(GroupDialingResponseBean responseBean) {
        Logg.i(TAG, "receiveCallResponseCmd:" + JsonUtil.toJson(responseBean));

        if (responseBean.errno != 0) {
            // The server's own error text is shown when present; otherwise the generic send-failed
            // string is shown.
            mController.postEvent(false,new CloseDialingUIEvent(!TextUtils.isEmpty(responseBean.error) ? responseBean.error :
                    ContextHolder.appContext().getString(R.string.chatui_voice_call_dialing_send_failed)));
            mController.transitionTo(new GroupIdleState(mController));
            return;
        }

        Logg.i(TAG, "receiveCallResponseCmd: bizData：" + responseBean.biz_data);
        mController.postEvent(false,new ServerResponseEvent(responseBean.call_id));
        // biz_data is optional. A PhoneNumEvent is posted only when it exists.
        if (responseBean.biz_data != null) {
            Logg.i(TAG, "receiveCallResponseCmd: bizPhone：" + responseBean.biz_data.biz_phone);
            mController.postEvent(false,new PhoneNumEvent(responseBean.biz_data.biz_phone));
        }

        // Elapsed time since the send. Example: a response after 12000 ms leaves the wait state
        // 60000 - 12000 = 48000 ms.
        long pastTime = System.currentTimeMillis() - startTime;
        // Clamped at 0 so that a clock set backwards cannot make the remaining budget exceed 60000
        // ms.
        if (pastTime < 0) {
            pastTime = 0;
        }

        if (mDialingResponseBean != null) {
            // If a response bean is already held, its calling_type overrides the one in the new
            // response.
            responseBean.calling_type = mDialingResponseBean.calling_type;
        }
        // The request bean now carries the server-assigned ids and trace info, which the later
        // states receive along with the response.
        mGroupDialingRequestBean.call_id=responseBean.call_id;
        mGroupDialingRequestBean.room_id=responseBean.room_id;
        mGroupDialingRequestBean.trace_Info=responseBean.trace_Info;
        mController.transitionTo(new GroupSponsorWaitState(mController, responseBean,mGroupDialingRequestBean, (60000L - pastTime)));
    }

}
