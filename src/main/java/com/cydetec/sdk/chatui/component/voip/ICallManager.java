/*
 * Contract for the call manager: set-up and tear-down, placing, accepting, rejecting, cancelling
 * and ending one-to-one and group calls, audio and mic control, busy and idle queries, and sending
 * notices and network quality data.
 */
package com.cydetec.sdk.chatui.component.voip;

import android.content.Context;

import com.cydetec.sdk.chatui.component.voip.bean.DialingRequestBean;
import com.cydetec.sdk.chatui.component.voip.bean.NoticeBean;
import com.cydetec.sdk.chatui.component.voip.bean.group.GroupDialingRequestBean;
import com.cydetec.sdk.chatui.component.voip.bean.group.GroupInviteRequestBean;
import com.cydetec.sdk.chatui.component.voip.bean.group.GroupNoticeBean;
import com.cydetec.sdk.chatui.init.dependency.IChatRtcDependency;

public interface ICallManager {

    /**
     * The implementation shown always returns 0 and must be called before the other call methods.
     */
    int init(Context context);

    void release();

    void makeCall(DialingRequestBean requestBean, String opponentPeerId);

    void makeCallWithCallback(DialingRequestBean requestBean, String opponentPeerId, IMakeCallCallback callback);

    void makeGroupCall(GroupDialingRequestBean dialingRequestBean);

    void sendGroupCallCmd(GroupDialingRequestBean dialingRequestBean);

    void startCallUI(Context context, GroupDialingRequestBean dialingRequestBean);

    void sendInviteRequestCmd(GroupInviteRequestBean inviteRequestBean);

    void receiveCallFromPush(String sessionId, String sponsorName, String accepterName, String dataType);

    void cancelCall();

    void cancelGroupCall();

    /**
     * The implementation shown sends the call to the group path only when this argument equals
     * "group_video_call".
     */
    void acceptCall(String type);

    void rejectCall();

    void rejectGroupCall();

    void endCall();

    void endGroupCall();

    void enableSpeaker(boolean enable);

    void enableSpeakerGroupCall(boolean enable);

    boolean isSpeakerMode();

    void enableMic(boolean isMicEnable);

    void enableMicGroupCall(boolean micEnable);

    void getMicState(IChatRtcDependency.LJRtcErrorCallback callback);

    void uploadUiClick(Context context, String PageType, String refer, String param, String remark, boolean cycle);

    /**
     * In the implementation shown, true when either the one-to-one or the group call is busy.
     */
    boolean isBusyState();

    void setVrScreenPrompt(boolean isSmallScreenNeedPrompt);

    void logout();// 退出登陆

    void sendNoticeCmd(NoticeBean noticeBean);

    void sendGroupNoticeCmd(GroupNoticeBean noticeBean);

    GroupDialingRequestBean getGroupDialingRequestBean();

    /**
     * In the implementation shown, true before init as well.
     */
    boolean isGroupIdleState();

    void sendRtcNetQualityData(String data);
}
