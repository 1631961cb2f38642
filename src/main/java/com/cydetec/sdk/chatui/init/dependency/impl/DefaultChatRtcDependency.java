/*
 * Provides an RTC dependency that does nothing. Room, call-screen, microphone, speaker and
 * callback methods have empty bodies, and getAVLibVersion returns null. isIdleState,
 * isVideoCallingState, isGroupVideoCallingState and isSpeakerMode all return false, so callers see
 * neither an idle state nor an active call. Only postEvent does real work, forwarding events to
 * the event bus held by ChatUiSdk.
 */
package com.cydetec.sdk.chatui.init.dependency.impl;

import android.content.Context;

import com.cydetec.sdk.chatui.component.voip.bean.TraceInfoBean;
import com.cydetec.sdk.chatui.component.voip.bean.group.GroupDialingRequestBean;
import com.cydetec.sdk.chatui.component.voip.event.IEvent;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.init.dependency.IChatRtcDependency;
import com.cydetec.sdk.im.param.IMParam;

public class DefaultChatRtcDependency implements IChatRtcDependency {
    private static final String TAG = "DefaultChatRtcDependency";

    @Override
    public void initApp(Context appContext) {

    }

    @Override
    public String getAVLibVersion() {
        return null;
    }

    @Override
    public void setRtcIMParam(IMParam param) {

    }

    @Override
    public void createRoomWithIdentifier(String roomId, String token, int callType, String sponsorId, String bizType, TraceInfoBean traceInfo, LJRtcErrorCallback callback) {

    }

    @Override
    public void startSponsorVideoCallActivity(Context context, String customerId, String receiverName, String cid, String roomId, String token) {

    }

    @Override
    public void startReceiverVideoCallActivity(Context context, String token, String sponsorId, String sponsorName, String sponsorAvater, String cid, String bizType) {

    }

    @Override
    public void startReceiverVideoCallActivity(Context context, String token, String sponsorId, String sponsorName, String sponsorAvater, String cid, String bizType, boolean isFromGroupChat, boolean isSupportCustomerizeRingTone) {

    }

    @Override
    public void startLargeVideoCallActivity(Context context) {

    }

    @Override
    public void startReceiverGroupVideoCallActivity(Context context, GroupDialingRequestBean groupDialingRequestBean, boolean isHostCall) {

    }

    @Override
    public void startGroupCallSelectMemberActivity(Context context, GroupDialingRequestBean groupDialingRequestBean) {

    }

    @Override
    public void startSponsorGroupVideoCallActivity(Context context, GroupDialingRequestBean groupDialingRequestBean) {

    }

    @Override
    public void startLargeGroupVideoCallActivity(Context context) {

    }

    @Override
    public void postEvent(boolean isSticky, IEvent event) {
        // isSticky chooses between postSticky and post on the shared bus returned by
        // ChatUiSdk.getEventBus(). Events therefore reach the same subscribers the rest of the
        // chat UI registers with.
        if (isSticky) {
            ChatUiSdk.getEventBus().postSticky(event);
        } else {
            ChatUiSdk.getEventBus().post(event);
        }
    }

    @Override
    public boolean isIdleState() {
        // All three call-state queries return false, so code that checks for idle before starting
        // a call sees neither idle nor calling.
        return false;
    }

    @Override
    public boolean isVideoCallingState() {
        return false;
    }

    @Override
    public boolean isGroupVideoCallingState() {
        return false;
    }

    @Override
    public void getMicState(LJRtcErrorCallback callback) {

    }

    @Override
    public void joinRoomWithIdentifier(String roomId, String token, int callType, String sponsorId, String bizType, TraceInfoBean traceInfo, LJRtcErrorCallback callback) {

    }

    @Override
    public void quitRoom(LJRtcErrorCallback callback) {

    }

    @Override
    public void enableMic(boolean enable) {

    }

    @Override
    public void enableSpeaker(boolean enable) {

    }

    @Override
    public boolean isSpeakerMode() {
        return false;
    }

    @Override
    public void setGlobalCallback(LJRtcErrorCallback callback) {

    }

    @Override
    public void onDestory() {

    }

    @Override
    public void registerLJRtcQualityCallback(LJRtcQualityCallback ljRtcQualityCallback) {

    }

}
