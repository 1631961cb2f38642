/*
 * Handles group-call commands while no call is active. For outgoing calls, it checks the network
 * and busy conditions, may ask about using mobile data, requests microphone and camera
 * permissions, and then opens member selection. For incoming calls, from signalling or from push,
 * it moves to the receiver wait state. If the user refuses a prompt, the controller is reset to a
 * new idle state. The controller passed to the constructor holds the shared state and performs
 * transitions and sends.
 */
package com.cydetec.sdk.chatui.component.voip.state.group;

import android.Manifest;
import android.content.Context;
import android.os.Build;

import com.cydetec.common.log.Logg;
import com.cydetec.common.utils.base.NetworkUtil;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.component.voip.bean.TraceInfoBean;
import com.cydetec.sdk.chatui.component.voip.bean.group.GroupDialingRequestBean;
import com.cydetec.sdk.chatui.component.voip.bean.group.GroupDialingResponseBean;
import com.cydetec.sdk.chatui.component.voip.util.AudioUtil;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.init.ContextHolder;
import com.cydetec.sdk.chatui.util.JsonUtil;
import com.cydetec.sdk.chatui.util.ToastUtil;
import com.cydetec.sdk.chatui.view.PermissionActivity;
import com.cydetec.sdk.chatui.view.TransparentActivity;

public class GroupIdleState extends GroupBaseState {
    private static final String TAG = "GroupIdleState";

    public GroupIdleState(IGroupCallStateController controller) {
        super(controller);
    }

    /**
     * Returns a new array on each call, so the microphone and camera requests are made together in
     * one prompt.
     */
    private String[] getPermissions() {
        return new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA};
    }

    @Override
    public void makeCallCmd(final Context context, final GroupDialingRequestBean bean) {
        if (!NetworkUtil.isConnected(context)) {
            ToastUtil.toast(context, R.string.chatui_voice_call_dialing_not_net);
            return;
        }
        ChatUiSdk.getChatRtcDependency().initApp(ContextHolder.appContext());
        // Dialing is refused if any of these hold: the RTC layer is not idle, the phone is busy, a
        // VR screen prompt is showing, or a one-to-one or group video call is running.
        if (!ChatUiSdk.getChatRtcDependency().isIdleState()
                || mController.isPhoneBusy()
                || mController.isVrScreenPrompt()
                || ChatUiSdk.getChatRtcDependency().isVideoCallingState()
                || ChatUiSdk.getChatRtcDependency().isGroupVideoCallingState()) {
            ToastUtil.toast(context, R.string.chatui_voice_call_dialing_not_allow);
            return;
        }

        // Off Wi-Fi, the TransparentActivity prompt runs first, and only an allow goes on to the
        // permission request.
        if (!NetworkUtil.isWifiConnected(context)) {
            TransparentActivity.requestPermission(context, new TransparentActivity.RequestListener() {
                @Override
                public void onRequestCallback(boolean isAllow) {
                    if (isAllow) {
                        requestPermissionAndMakeCall(context, bean);
                    } else {
                        mController.transitionTo(new GroupIdleState(mController));
                    }
                }
            });
        } else {
            requestPermissionAndMakeCall(context, bean);
        }
    }

    private void requestPermissionAndMakeCall(final Context context, final GroupDialingRequestBean bean) {
        PermissionActivity.requestPermission(context, getPermissions(), new PermissionActivity.RequestListener() {
            @Override
            public void onRequestCallback(boolean isAllow) {
                if (isAllow) {
                    // If both the app's target SDK and the device are at M or above, a granted
                    // request is enough. Otherwise AudioUtil.isVoicePermission must confirm the
                    // microphone before the member picker opens.
                    if (((context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)) || AudioUtil.isVoicePermission()) {
                        ChatUiSdk.getChatRtcDependency().startGroupCallSelectMemberActivity(context, bean);
                    } else {
                        ToastUtil.toast(context, R.string.chatui_voice_call_dialing_need_mic_permission);
                        mController.transitionTo(new GroupIdleState(mController));
                    }
                } else {
                    mController.transitionTo(new GroupIdleState(mController));
                }
            }
        });
    }

    @Override
    public void startCallUI(Context context, GroupDialingRequestBean bean) {
        // The trace is rebuilt from the caller type and ucid, replacing any trace already on the
        // bean before it is sent.
        bean.trace_Info = new TraceInfoBean(bean.calling_type, bean.calling_ucid);
        mController.transitionTo(new GroupSponsorSendingState(mController, bean));
        mController.sendCallCmd(context, bean);
    }

    @Override
    public void receiveCallCmd(Context context, GroupDialingRequestBean bean) {
        Logg.i(TAG, "receiveCallCmd:" + bean.call_id);
        Logg.d(TAG, "receiveCallCmd:" + JsonUtil.toJson(bean));
        ChatUiSdk.getChatRtcDependency().initApp(ContextHolder.appContext());
        // This is the same busy test used for dialing. Here a busy result answers the caller with
        // a busy command carrying the incoming call id and trace, instead of showing a toast.
        if (!ChatUiSdk.getChatRtcDependency().isIdleState()
                || mController.isPhoneBusy()
                || mController.isVrScreenPrompt()
                || ChatUiSdk.getChatRtcDependency().isVideoCallingState()
                || ChatUiSdk.getChatRtcDependency().isGroupVideoCallingState()) {
            sendBusyCmd(bean.call_id, bean.trace_Info);
            return;
        }
        GroupDialingResponseBean responseBean = new GroupDialingResponseBean(bean.version, bean.call_id, bean.room_id, bean.calling_avatar, bean.calling_name, bean.calling_type, bean.trace_Info);
        // popup_duration is scaled by 1000, so a value of 30 gives the wait state 30000.
        mController.transitionTo(new GroupReceiverWaitState(mController, responseBean, bean, bean.popup_duration * 1000));
        // The ack is sent only after the controller is already in the wait state.
        mController.sendCallAckCmd(context, bean);
    }

    @Override
    public void receiveCallFromPush(Context context, String call_id, String room_id, String calling_avatar, String calling_name) {
        Logg.i(TAG, "receiveCallFromPush:" + call_id);
        ChatUiSdk.getChatRtcDependency().initApp(ContextHolder.appContext());
        // On a busy result a push call is only logged; no busy command is sent.
        if (!ChatUiSdk.getChatRtcDependency().isIdleState()
                || mController.isPhoneBusy()
                || mController.isVrScreenPrompt()
                || ChatUiSdk.getChatRtcDependency().isVideoCallingState()
                || ChatUiSdk.getChatRtcDependency().isGroupVideoCallingState()) {
            Logg.i(TAG, "receiveCallFromPush is not IdleState or isPhonebusy or isVrScreenPrompt");
            return;
        }

        // Push supplies only ids and caller details, so the other fields are null or 0. The wait
        // state gets a fixed 10000L window and no request bean.
        GroupDialingResponseBean responseBean = new GroupDialingResponseBean(null, call_id, 0, null, calling_name, null, null);
        mController.transitionTo(new GroupReceiverWaitState(mController, responseBean, null, 10000L));
        GroupDialingRequestBean requestBean = new GroupDialingRequestBean(null, null, 0, call_id, room_id, calling_avatar, calling_name, null, null, null, null, null, null);
        // The query carries the call id, room id, avatar and name from the push; every other field
        // is null or 0.
        mController.sendQueryCmd(context, requestBean);
    }

    @Override
    public boolean isBusyState() {
        // Idle never reports busy.
        return false;
    }
}
