// Stand-in for the audio/video call engine (a host the chat UI drives): rooms are kept as state, no media flows and its call screens are not rebuilt.
package com.cydetec.sdk.rtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.cydetec.sdk.chatui.component.voip.CallMgr;
import com.cydetec.sdk.chatui.component.voip.bean.TraceInfoBean;
import com.cydetec.sdk.chatui.component.voip.bean.group.GroupDialingRequestBean;
import com.cydetec.sdk.chatui.init.dependency.impl.DefaultChatRtcDependency;

/**
 * Answers as the engine does: creating a room gives errno 1, joining errno 4; while in a room the
 * engine is not idle. Events go to the chat UI's event bus.
 */
public class LocalChatRtcDependency extends DefaultChatRtcDependency {
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private int mRoomId;
    private String mCallType;
    private boolean mMicEnabled = true;
    private boolean mSpeaker;
    private LJRtcErrorCallback mGlobalCallback;
    private LJRtcQualityCallback mQualityCallback;

    @Override
    public String getAVLibVersion() {
        return "local-1";
    }

    @Override
    public void createRoomWithIdentifier(String version, String userId, int roomId, String callId, String callType, TraceInfoBean traceInfo, LJRtcErrorCallback callback) {
        enter(roomId, callType, callback, 1);
    }

    @Override
    public void joinRoomWithIdentifier(String version, String userId, int roomId, String callId, String callType, TraceInfoBean traceInfo, LJRtcErrorCallback callback) {
        enter(roomId, callType, callback, 4);
    }

    private void enter(int roomId, String callType, LJRtcErrorCallback callback, int errno) {
        mRoomId = roomId;
        mCallType = callType;
        answer(callback, errno);
    }

    private void answer(final LJRtcErrorCallback callback, final int errno) {
        if (callback != null) {
            mMainHandler.post(() -> callback.onError("{\"errno\":" + errno + "}"));
        }
    }

    @Override
    public void quitRoom(LJRtcErrorCallback callback) {
        mRoomId = 0;
        mCallType = null;
        mSpeaker = false;
        mMicEnabled = true;
        answer(callback, 0);
    }

    /** The engine's own report on the running call, e.g. its network quality (as JSON). */
    public void reportQuality(String quality) {
        if (mQualityCallback != null) {
            mQualityCallback.onNetworkQuality(quality);
        }
    }

    /** The engine's own failure of the running call (errno 1 or 2 end it). */
    public void reportError(String errorMsg) {
        if (mGlobalCallback != null) {
            mGlobalCallback.onError(errorMsg);
        }
    }

    /** The engine's member picker: here all members of the request are taken as picked. */
    @Override
    public void startGroupCallSelectMemberActivity(Context context, GroupDialingRequestBean groupDialingRequestBean) {
        CallMgr.getInstance().startCallUI(context, groupDialingRequestBean);
    }

    @Override
    public boolean isIdleState() {
        return mRoomId == 0;
    }

    @Override
    public boolean isVideoCallingState() {
        return mRoomId != 0 && "video_call".equals(mCallType);
    }

    @Override
    public boolean isGroupVideoCallingState() {
        return mRoomId != 0 && "group_video_call".equals(mCallType);
    }

    /** Tells the microphone state: "1" on, "0" muted. */
    @Override
    public void getMicState(LJRtcErrorCallback callback) {
        if (callback != null) {
            callback.onError(mMicEnabled ? "1" : "0");
        }
    }

    @Override
    public void enableMic(boolean b) {
        mMicEnabled = b;
    }

    @Override
    public void enableSpeaker(boolean b) {
        mSpeaker = b;
    }

    @Override
    public boolean isSpeakerMode() {
        return mSpeaker;
    }

    @Override
    public void setGlobalCallback(LJRtcErrorCallback callback) {
        mGlobalCallback = callback;
    }

    @Override
    public void onDestory() {
        quitRoom(null);
    }

    @Override
    public void registerLJRtcQualityCallback(LJRtcQualityCallback ljRtcQualityCallback) {
        mQualityCallback = ljRtcQualityCallback;
    }
}
