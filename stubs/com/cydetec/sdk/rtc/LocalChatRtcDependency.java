// Stand-in for the audio/video call engine (a host the chat UI drives): rooms are kept as state, no media flows and its call screens are not rebuilt.
package com.cydetec.sdk.rtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.cydetec.sdk.IM;
import com.cydetec.sdk.chatui.component.voip.CallMgr;
import com.cydetec.sdk.chatui.component.voip.bean.TraceInfoBean;
import com.cydetec.sdk.chatui.component.voip.bean.group.GroupDialingRequestBean;
import com.cydetec.sdk.chatui.init.dependency.impl.DefaultChatRtcDependency;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.exception.IMException;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

import java.util.ArrayList;
import java.util.List;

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

    /** The engine's member picker: the user picks every member of the conversation but himself. */
    @Override
    public void startGroupCallSelectMemberActivity(Context context, GroupDialingRequestBean groupDialingRequestBean) {
        IM.getInstance().fetchConvMemberList(Long.parseLong(groupDialingRequestBean.conv_id), new CallBackListener<List<ShortUserInfo>>() {
            @Override
            public void onResponse(List<ShortUserInfo> members) {
                List<String> picked = new ArrayList<>();
                for (ShortUserInfo member : members) {
                    if (!member.ucid.equals(groupDialingRequestBean.calling_ucid)) {
                        picked.add(member.ucid);
                    }
                }
                groupDialingRequestBean.called_ucids = picked;
                CallMgr.getInstance().startCallUI(context, groupDialingRequestBean);
            }

            @Override
            public void onError(IMException e) {
                // the members can't be shown, so nobody is picked and no call starts
            }
        });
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
    public void onDestory() {
        quitRoom(null);
    }
}
