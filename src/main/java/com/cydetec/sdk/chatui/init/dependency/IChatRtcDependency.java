package com.cydetec.sdk.chatui.init.dependency;

import android.content.Context;
import com.cydetec.sdk.chatui.component.voip.bean.TraceInfoBean;
import com.cydetec.sdk.chatui.component.voip.bean.group.GroupDialingRequestBean;
import com.cydetec.sdk.chatui.component.voip.event.IEvent;
import com.cydetec.sdk.im.param.IMParam;

/**
 * The audio/video call engine the chat UI drives.
 */
public interface IChatRtcDependency {

    void initApp(Context appContext);

    String getAVLibVersion();

    void setRtcIMParam(IMParam param);

    void createRoomWithIdentifier(String roomId, String token, int callType, String sponsorId, String bizType, TraceInfoBean traceInfo, LJRtcErrorCallback callback);

    void startSponsorVideoCallActivity(Context context, String customerId, String receiverName, String cid, String roomId, String token);

    void startReceiverVideoCallActivity(Context context, String token, String sponsorId, String sponsorName, String sponsorAvater, String cid, String bizType);

    void startReceiverVideoCallActivity(Context context, String token, String sponsorId, String sponsorName, String sponsorAvater, String cid, String bizType, boolean isFromGroupChat, boolean isSupportCustomerizeRingTone);

    void startLargeVideoCallActivity(Context context);

    void startReceiverGroupVideoCallActivity(Context context, GroupDialingRequestBean groupDialingRequestBean, boolean isHostCall);

    void startGroupCallSelectMemberActivity(Context context, GroupDialingRequestBean groupDialingRequestBean);

    void startSponsorGroupVideoCallActivity(Context context, GroupDialingRequestBean groupDialingRequestBean);

    void startLargeGroupVideoCallActivity(Context context);

    void postEvent(boolean isSticky, IEvent event);

    boolean isIdleState();

    boolean isVideoCallingState();

    boolean isGroupVideoCallingState();

    void getMicState(LJRtcErrorCallback callback);

    void joinRoomWithIdentifier(String roomId, String token, int callType, String sponsorId, String bizType, TraceInfoBean traceInfo, LJRtcErrorCallback callback);

    void quitRoom(LJRtcErrorCallback callback);

    void enableMic(boolean enable);

    void enableSpeaker(boolean enable);

    boolean isSpeakerMode();

    void setGlobalCallback(LJRtcErrorCallback callback);

    void onDestory();

    void registerLJRtcQualityCallback(LJRtcQualityCallback ljRtcQualityCallback);

    /** Told when an engine call fails; the message may be JSON carrying errno. */
    interface LJRtcErrorCallback {
        void onError(String errorMsg);
    }

    /** Told the network quality of the running call. */
    interface LJRtcQualityCallback {
        void onNetworkQuality(String quality);
    }
}
