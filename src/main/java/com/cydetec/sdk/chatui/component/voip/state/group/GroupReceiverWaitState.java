/*
 * Receiver side of a group call while the call rings, from an incoming request until the call is
 * established or dropped. A push-delivered call runs receiveCallFromPush, then sendQueryCmd, which
 * sends a query and opens the call screen once permissions pass; the query result comes back
 * through receiveQueryResponseCmd, which acks the call and rebuilds mDialingResponseBean. A direct
 * request runs sendCallAckCmd: permission check, ack, then the call screen. Accepting arms the
 * timeout on mMainHandler, and the sponsor-connected command joins the RTC room, leading to
 * GroupEstablishState on success. Each failure path transitions to GroupIdleState.
 */
package com.cydetec.sdk.chatui.component.voip.state.group;

import android.Manifest;
import android.content.Context;
import android.os.Build;

import com.cydetec.common.log.Logg;
import com.cydetec.sdk.IM;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.component.voip.bean.RtcCallbackBean;
import com.cydetec.sdk.chatui.component.voip.bean.group.GroupCallBean;
import com.cydetec.sdk.chatui.component.voip.bean.group.GroupDialingRequestBean;
import com.cydetec.sdk.chatui.component.voip.bean.group.GroupDialingResponseBean;
import com.cydetec.sdk.chatui.component.voip.bean.group.GroupQueryResponseBean;
import com.cydetec.sdk.chatui.component.voip.cmd.BaseCmdResponse;
import com.cydetec.sdk.chatui.component.voip.cmd.wrapper.group.GroupAcceptCmdMsgPackTaskWrapper;
import com.cydetec.sdk.chatui.component.voip.cmd.wrapper.group.GroupDialingAckCmdMsgPackTaskWrapper;
import com.cydetec.sdk.chatui.component.voip.cmd.wrapper.group.GroupQueryCmdMsgPackTaskWrapper;
import com.cydetec.sdk.chatui.component.voip.cmd.wrapper.group.GroupRejectCmdMsgPackTaskWrapper;
import com.cydetec.sdk.chatui.component.voip.event.CallConnectingEvent;
import com.cydetec.sdk.chatui.component.voip.event.CallEstablishEvent;
import com.cydetec.sdk.chatui.component.voip.event.CloseDialingUIEvent;
import com.cydetec.sdk.chatui.component.voip.event.UpdateCallerInfoEvent;
import com.cydetec.sdk.chatui.component.voip.util.AudioUtil;
import com.cydetec.sdk.chatui.component.voip.util.MapUtil;
import com.cydetec.sdk.chatui.component.voip.util.RtcUtil;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.init.ContextHolder;
import com.cydetec.sdk.chatui.init.dependency.IChatRtcDependency;
import com.cydetec.sdk.chatui.util.JsonUtil;
import com.cydetec.sdk.chatui.util.ToastUtil;
import com.cydetec.sdk.chatui.view.PermissionActivity;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.exception.IMException;

import java.util.Map;

public class GroupReceiverWaitState extends GroupBaseReceiverState {
	private static final String TAG = "GroupReceiverWaitState";

	/**
	 * Set to true only when the ack sent from the query path succeeds;
	 * requestPermissionAndReceivePushCall passes its negation to
	 * startReceiverGroupVideoCallActivity, so it depends on whether that ack response arrived
	 * before the permission callback.
	 */
	private boolean hasReceiveQueryAckResponse = false;

	public GroupReceiverWaitState(IGroupCallStateController controller, GroupDialingResponseBean dialingResponseBean, GroupDialingRequestBean dialingRequestBean, long timer) {
		super(controller, dialingResponseBean, dialingRequestBean, timer);
		Logg.i(TAG, "ReceiverWaitState timer = " + timer);
	}

	@Override
	public void sendAcceptCallCmd(String callType) {
		// isFinish is cleared right after finish() so that the callbacks that check it later (the
		// ack response in doSendCallAckCmd and the join-room callback) still act for this accepted
		// call.
		finish();
		isFinish = false;
		Map<String, Object> data = MapUtil.buildCallTypeMap(mDialingResponseBean.call_id, callType, mTraceInfoBean);
		Logg.i(TAG, "callType = " + callType + ";data = " + JsonUtil.toJson(data));
		final GroupAcceptCmdMsgPackTaskWrapper groupAcceptCmdMsgPackTaskWrapper = new GroupAcceptCmdMsgPackTaskWrapper<>(data, new BaseCmdResponse(), new CallBackListener<BaseCmdResponse>() {

			@Override
			public void onResponse(BaseCmdResponse response) {
				if (response != null && response.errno == 0) {
					// The 10 * 1000 = 10,000 ms timeout starts only after the server accepts the
					// command, and receiveSponsorConnectedCmd clears it.
					mMainHandler.postDelayed(mTimeoutRunnable, 10 * 1000);
					Logg.i(TAG, "send accept call cmd success...");
				} else {
					// A non-zero errno or a null response closes the ringing UI with a failure
					// message, and the state machine goes idle.
					mController.postEvent(false, new CloseDialingUIEvent(R.string.chatui_voice_call_dialing_response_failed));
					mController.transitionTo(new GroupIdleState(mController));
					Logg.e(TAG, "send accept call cmd failed...");
				}
			}

			@Override
			public void onError(IMException exception) {
				Logg.e(TAG, "send accept call cmd exception", exception);
				mController.postEvent(false, new CloseDialingUIEvent(R.string.chatui_voice_call_dialing_response_failed));
				mController.transitionTo(new GroupIdleState(mController));
			}
		});
		IM.getInstance().sendMarsTask(groupAcceptCmdMsgPackTaskWrapper);
		// Posted as soon as the task is queued, before any response, so the UI shows connecting
		// while the accept command is in flight.
		mController.postEvent(false, new CallConnectingEvent());
	}

	@Override
	public void sendRejectCallCmd() {
		Map<String, Object> data = MapUtil.buildCallIdMap(mDialingResponseBean.call_id, mTraceInfoBean);
		// Both callbacks are empty: the reject is fire-and-forget, and the UI closes and the state
		// goes idle below whatever the server answers.
		final GroupRejectCmdMsgPackTaskWrapper groupRejectCmdMsgPackTaskWrapper = new GroupRejectCmdMsgPackTaskWrapper<>(data, new BaseCmdResponse(), new CallBackListener<BaseCmdResponse>() {
			@Override
			public void onResponse(BaseCmdResponse response) {

			}

			@Override
			public void onError(IMException exception) {

			}
		});
		IM.getInstance().sendMarsTask(groupRejectCmdMsgPackTaskWrapper);
		mController.postEvent(false, new CloseDialingUIEvent());
		mController.transitionTo(new GroupIdleState(mController));
	}

	@Override
	public void receiveQueryResponseCmd(final GroupQueryResponseBean responseBean) {
		Logg.i(TAG, "receiveQueryResponseCmd:"+(responseBean != null ? responseBean.call_id : ""));
		// An invalid response means the call can no longer be joined; a valid one carries the full
		// caller data that the push path lacked.
		if (responseBean.valid) {
			mTraceInfoBean = responseBean.trace_info;
			// Rebuilds the request from the query response, replacing the sparse bean built in
			// receiveCallFromPush; trace info and popup_duration are copied onto it separately
			// because the constructor does not take them.
			final GroupDialingRequestBean dialingRequestBean = new GroupDialingRequestBean(
					responseBean.version, responseBean.calling_ucid, responseBean.room_id,
				responseBean.call_id, responseBean.calling_avatar, responseBean.calling_name,
					responseBean.calling_type, null, responseBean.biz_data,
					responseBean.called_ucids, responseBean.conv_id,
					responseBean.call_record_user_info, responseBean.conv_title);
			dialingRequestBean.trace_Info = responseBean.trace_info;
			mGroupDialingRequestBean = dialingRequestBean;
            dialingRequestBean.popup_duration = responseBean.popup_duration;
            // The method does not read its Context parameter, so null is passed here.
            sendCallAckCmdForQuery(null, dialingRequestBean);
		} else {
            //移除超时操作
            mMainHandler.removeCallbacks(mTimeoutRunnable);
            //延迟关闭来电界面
            mMainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                // After 1500 ms the ringing UI closes with the timeout message and the state goes
                // idle.
                mController.postEvent(false, new CloseDialingUIEvent(R.string.chatui_voice_call_timeout));
                mController.transitionTo(new GroupIdleState(mController));
                }
            }, 1500);
		}
	}

	/**
	 * Acks a call found through the query path; unlike doSendCallAckCmd it opens no screen, but
	 * updates the caller info and restarts the ring timeout.
	 */
	public void sendCallAckCmdForQuery(final Context context, final GroupDialingRequestBean groupDialingRequestBean) {
		Logg.i(TAG, "sendCallAckCmdForQuery:"+(groupDialingRequestBean != null ? groupDialingRequestBean.call_id : ""));
        Map<String, Object> data = MapUtil.buildCallTypeMap(groupDialingRequestBean.call_id, groupDialingRequestBean.calling_type, mTraceInfoBean);
        final GroupDialingAckCmdMsgPackTaskWrapper groupDialingAckCmdMsgPackTaskWrapper = new GroupDialingAckCmdMsgPackTaskWrapper<>(data, new BaseCmdResponse(), new CallBackListener<BaseCmdResponse>() {
            @Override
            public void onResponse(final BaseCmdResponse response) {
                if (response != null && response.errno == 0) {
                    Logg.i(TAG, "sendCallAckCmdForQuery success, popu_duration:"+groupDialingRequestBean.popup_duration);
                    hasReceiveQueryAckResponse = true;
                    // Pushes the avatar and name from the query, since the push-built screen only
                    // had what the notification carried.
                    mController.postEvent(false, new UpdateCallerInfoEvent(groupDialingRequestBean.calling_avatar, groupDialingRequestBean.calling_name));
                    // mDialingResponseBean is rebuilt here because its call id, room id and
                    // version are what sendAcceptCallCmd and receiveSponsorConnectedCmd read
                    // later.
                    mDialingResponseBean = new GroupDialingResponseBean(groupDialingRequestBean.version, groupDialingRequestBean.call_id, groupDialingRequestBean.room_id,
                            groupDialingRequestBean.calling_avatar, groupDialingRequestBean.calling_name, groupDialingRequestBean.calling_type, mTraceInfoBean);
					//移除超时操作
					mMainHandler.removeCallbacks(mTimeoutRunnable);
					//重新开启超时操作,popup_duration单位为秒
					mMainHandler.postDelayed(mTimeoutRunnable, groupDialingRequestBean.popup_duration * 1000);
                } else {
                    Logg.d(TAG, "sendCallAckCmdForQuery failed, errno = " + (response == null ? "" : response.errno));
                    // Any ack failure ends the call locally: the UI closes and the state goes
                    // idle.
                    mController.postEvent(false, new CloseDialingUIEvent(R.string.chatui_voice_call_dialing_response_failed));
                    mController.transitionTo(new GroupIdleState(mController));
                }
            }

            @Override
            public void onError(IMException exception) {
                Logg.e(TAG, "sendCallAckCmdForQuery exception ", exception);
                mController.postEvent(false, new CloseDialingUIEvent(R.string.chatui_voice_call_dialing_response_failed));
                mController.transitionTo(new GroupIdleState(mController));
            }
        });
        IM.getInstance().sendMarsTask(groupDialingAckCmdMsgPackTaskWrapper);
    }

    /**
     * Both microphone and camera are requested for every incoming group call, voice or video.
     */
    private String[] getPermissions() {
        return new String[]{
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA,
        };
    }

    private void requestPermissionAndReceiveCall(final Context context, final GroupDialingRequestBean groupDialingRequestBean) {
        PermissionActivity.requestPermission(context, getPermissions(), new PermissionActivity.RequestListener() {
            @Override
            public void onRequestCallback(boolean isPass) {
                if (!isPass) {
                    // On the direct-request path a denial answers the caller with a busy command
                    // before going idle.
                    sendBusyCmd(groupDialingRequestBean.call_id, groupDialingRequestBean.trace_Info);
                    mController.transitionTo(new GroupIdleState(mController));
                    return;
                }
                // && binds tighter than ||: it passes when both the app's target SDK and the
                // device are at API 23 or above, or else when AudioUtil.isVoicePermission()
                // reports true. For example, target 22 on an API 28 device passes only through the
                // AudioUtil check.
                if (context.getApplicationInfo().targetSdkVersion >= 23 && Build.VERSION.SDK_INT >= 23 || AudioUtil.isVoicePermission()) {
                    doSendCallAckCmd(context, groupDialingRequestBean);
                } else {
                    ToastUtil.toast(context, R.string.chatui_voice_call_dialing_open_mic_camera_permission);
                    sendBusyCmd(groupDialingRequestBean.call_id, groupDialingRequestBean.trace_Info);
                    mController.transitionTo(new GroupIdleState(mController));
                }
            }
        });
    }

	@Override
	public void sendCallAckCmd(final Context context, final GroupDialingRequestBean groupDialingRequestBean) {
		requestPermissionAndReceiveCall(context, groupDialingRequestBean);
	}

	/**
	 * 发送来电确认cmd
	 */
	private void doSendCallAckCmd(final Context context, final GroupDialingRequestBean groupDialingRequestBean) {
		Map<String, Object> data = MapUtil.buildCallTypeMap(groupDialingRequestBean.call_id, groupDialingRequestBean.calling_type, mTraceInfoBean);
		final GroupDialingAckCmdMsgPackTaskWrapper groupDialingAckCmdMsgPackTaskWrapper = new GroupDialingAckCmdMsgPackTaskWrapper<>(data, new BaseCmdResponse(), new CallBackListener<BaseCmdResponse>() {
			@Override
			public void onResponse(BaseCmdResponse response) {
				if (response != null && response.errno == 0) {
					Logg.i(TAG, "sendCallAckCmd success");
					// If finish() ran while the ack was in flight, the call screen is not opened.
					if (isFinish) {
						return;
					}
					ChatUiSdk.getChatRtcDependency().startReceiverGroupVideoCallActivity(context, groupDialingRequestBean, false);
				} else {
					Logg.d(TAG, "sendCallAckCmd failed, errno = " + (response == null ? "" : response.errno));
					// An ack failure on this path goes idle without posting a close event, unlike
					// the query path.
					mController.transitionTo(new GroupIdleState(mController));
				}
			}

			@Override
			public void onError(IMException exception) {
				Logg.e(TAG, "sendCallAckCmd exception ", exception);
				mController.transitionTo(new GroupIdleState(mController));
			}
		});
		IM.getInstance().sendMarsTask(groupDialingAckCmdMsgPackTaskWrapper);
	}

	@Override
	public void sendQueryCmd(final Context context, GroupDialingRequestBean groupDialingRequestBean) {
    	doSendQueryCmd(groupDialingRequestBean);
		// The permission request starts right away, without waiting for the query response, so the
		// screen may open before receiveQueryResponseCmd fills in the caller data.
		requestPermissionAndReceivePushCall(context, groupDialingRequestBean);
	}

	private void doSendQueryCmd(GroupDialingRequestBean groupDialingRequestBean) {
		// Unlike the other sends, its success branch does nothing; the useful data arrives
		// separately through receiveQueryResponseCmd.
		Logg.i(TAG, "doSendQueryCmd:"+(groupDialingRequestBean != null ? groupDialingRequestBean.call_id : ""));
		Map<String, Object> data = MapUtil.buildCallIdMap(groupDialingRequestBean.call_id, groupDialingRequestBean.trace_Info);
		final GroupQueryCmdMsgPackTaskWrapper groupQueryCmdMsgPackTaskWrapper = new GroupQueryCmdMsgPackTaskWrapper<>(data, new BaseCmdResponse(), new CallBackListener<BaseCmdResponse>() {
			@Override
			public void onResponse(BaseCmdResponse response) {
				if (response == null || response.errno != 0) {
					mController.postEvent(false, new CloseDialingUIEvent(R.string.chatui_voice_call_dialing_response_failed));
					mController.transitionTo(new GroupIdleState(mController));
				}
			}

			@Override
			public void onError(IMException exception) {
				mController.postEvent(false, new CloseDialingUIEvent(R.string.chatui_voice_call_dialing_response_failed));
				mController.transitionTo(new GroupIdleState(mController));
			}
		});
		IM.getInstance().sendMarsTask(groupQueryCmdMsgPackTaskWrapper);
	}

    private void requestPermissionAndReceivePushCall(final Context context, final GroupDialingRequestBean groupDialingRequestBean) {
        PermissionActivity.requestPermission(context, getPermissions(), new PermissionActivity.RequestListener() {
            @Override
            public void onRequestCallback(boolean isPass) {
                if (!isPass) {
                    // Denial on the push path only toasts and goes idle; no busy command is sent,
                    // unlike requestPermissionAndReceiveCall.
                    ToastUtil.toast(context, R.string.chatui_voice_call_dialing_open_mic_camera_permission);
                    mController.transitionTo(new GroupIdleState(mController));
                    return;
                }
                if (context.getApplicationInfo().targetSdkVersion >= 23 && Build.VERSION.SDK_INT >= 23 || AudioUtil.isVoicePermission()) {
                    Logg.i(TAG, "startActivity:" + hasReceiveQueryAckResponse);
                    ChatUiSdk.getChatRtcDependency().startReceiverGroupVideoCallActivity(context, groupDialingRequestBean, !hasReceiveQueryAckResponse);
                } else {
                    ToastUtil.toast(context, R.string.chatui_voice_call_dialing_open_mic_camera_permission);
                    mController.transitionTo(new GroupIdleState(mController));
                }
            }
        });
    }

	@Override
	public void receiveSponsorConnectedCmd(GroupCallBean groupCallBean) {
		if (mMainHandler != null) {
			// Passing null removes every pending callback and message, including mTimeoutRunnable,
			// so no ring timeout can fire after the sponsor connects.
			mMainHandler.removeCallbacksAndMessages(null);
		}
		ChatUiSdk.getChatRtcDependency().setGlobalCallback(mController.getGlobalLiveErrorCallback());
		// The RTC version is optional; a missing version object passes null to
		// joinRoomWithIdentifier.
		String rtcVersion = mDialingResponseBean.version != null ? mDialingResponseBean.version.rtc : null;
		Logg.i(TAG, "receiveSponsorConnectedCmd = " + JsonUtil.toJson(mDialingResponseBean));
		ChatUiSdk.getChatRtcDependency().joinRoomWithIdentifier(rtcVersion, ChatUiSdk.getMyInfo().userId, mDialingResponseBean.room_id, mDialingResponseBean.call_id, mDialingResponseBean.calling_type, mTraceInfoBean, new IChatRtcDependency.LJRtcErrorCallback() {
			@Override
			public void onError(String errorMessage) {
				Logg.i(TAG, "joinroom:" + errorMessage);
				int errno;
				// The error text is first parsed as JSON; if that yields no bean,
				// RtcUtil.parseRtcErrorMsg extracts the code from the raw string.
				RtcCallbackBean rtcCallbackBean = JsonUtil.fromJson(errorMessage, RtcCallbackBean.class);
				if (rtcCallbackBean != null) {
					errno = rtcCallbackBean.errno;
				} else {
					errno = RtcUtil.parseRtcErrorMsg(errorMessage);
				}
				// errno 4 is the only value treated as joined. If finish() ran meanwhile, the room
				// is left at once; otherwise the controller routes success back to
				// connectRtcRoomSuccess.
				if (errno == 4) {
					if (isFinish) {
						ChatUiSdk.getChatRtcDependency().quitRoom(null);
					} else {
						mController.connectRtcRoomSuccess();
					}
				} else {
					// Any other code goes through the controller, which can lead to
					// conectRtcRoomFailed below.
					mController.conectRtcRoomFailed();
				}
			}
		});
	}

	@Override
	public void receiveCallFromPush(final Context context, String callId, String callingAvatar, String callingName, String callingType) {
		Logg.i(TAG, "receiveCallFromPush:"+callId);
        ChatUiSdk.getChatRtcDependency().initApp(ContextHolder.appContext());
        // If a group video call is already running, its screen is brought up instead of handling
        // the new push.
        if (ChatUiSdk.getChatRtcDependency().isGroupVideoCallingState()) {
            ChatUiSdk.getChatRtcDependency().startLargeGroupVideoCallActivity(context);
        } else {
            // The push is ignored unless the RTC layer is idle, the phone is not busy, no VR
            // screen prompt is showing and no one-to-one video call is active.
            if (ChatUiSdk.getChatRtcDependency().isIdleState() && !mController.isPhoneBusy() && !mController.isVrScreenPrompt() && !ChatUiSdk.getChatRtcDependency().isVideoCallingState()) {
                // Only call id, avatar, name and type are known from the push; the version, room
                // and member fields stay null or 0 until the query response replaces this bean.
                final GroupDialingRequestBean groupDialingRequestBean = new GroupDialingRequestBean(null, null, 0,
                        callId, callingAvatar, callingName, callingType,null, null,
                        null, null, null, null);
                // Routed through the controller rather than calling sendQueryCmd directly, so the
                // query is issued on the controller's current state.
                mController.sendQueryCmd(context, groupDialingRequestBean);
            } else {
                Logg.i(TAG, "receiveCallFromPush is not IdleState or isPhonebusy or isVrScreenPrompt");
            }
        }
	}

	@Override
	public void connectRtcRoomSuccess() {
		mController.postEvent(false, new CallEstablishEvent());
		// Both beans are handed on so the established state keeps the room data and the full
		// caller details.
		mController.transitionTo(new GroupEstablishState(mController, mDialingResponseBean, mGroupDialingRequestBean));
	}

	@Override
	public void conectRtcRoomFailed() {
		Logg.e(TAG, "connectRtcRoomFailed...");
		mController.postEvent(false, new CloseDialingUIEvent(R.string.chatui_voice_call_dialing_response_failed));
		// The room is quit after the UI is told to close, so a partial join does not leave the RTC
		// layer in a room while the state machine goes idle.
		ChatUiSdk.getChatRtcDependency().quitRoom(null);
		mController.transitionTo(new GroupIdleState(mController));
	}

}
