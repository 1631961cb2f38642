/*
 * Singleton that connects one-to-one and multi-party voice calls to the IM push channel and
 * exposes the call actions of ICallManager. init creates the two state controllers and, if
 * permission allows, a listener for the device's ordinary phone. It then builds a table from push
 * command id to handler and registers a push listener that runs the handler matching each incoming
 * command id. Outgoing actions are forwarded to the one-to-one or the group controller, while
 * speaker and mic queries go straight to the RTC dependency from ChatUiSdk. The controllers and
 * the table exist only after init, and release undoes what init registered.
 */
package com.cydetec.sdk.chatui.component.voip;

import android.Manifest;
import android.content.Context;
import android.text.TextUtils;

import com.torneza.ljpermission.LjPermissionUtil;
import com.cydetec.common.log.Logg;
import com.cydetec.sdk.IM;
import com.cydetec.sdk.chatui.component.voip.bean.DialingRequestBean;
import com.cydetec.sdk.chatui.component.voip.bean.NoticeBean;
import com.cydetec.sdk.chatui.component.voip.bean.group.GroupDialingRequestBean;
import com.cydetec.sdk.chatui.component.voip.bean.group.GroupInviteRequestBean;
import com.cydetec.sdk.chatui.component.voip.bean.group.GroupNoticeBean;
import com.cydetec.sdk.chatui.component.voip.cmd.response.AcceptCmd;
import com.cydetec.sdk.chatui.component.voip.cmd.response.BusyCmd;
import com.cydetec.sdk.chatui.component.voip.cmd.response.DialingAckCmd;
import com.cydetec.sdk.chatui.component.voip.cmd.response.DialingRequestCmd;
import com.cydetec.sdk.chatui.component.voip.cmd.response.DialingResponseCmd;
import com.cydetec.sdk.chatui.component.voip.cmd.response.DialingTerminateCmd;
import com.cydetec.sdk.chatui.component.voip.cmd.response.HangUpCmd;
import com.cydetec.sdk.chatui.component.voip.cmd.response.HeartBeatCmd;
import com.cydetec.sdk.chatui.component.voip.cmd.response.HeartBeatExceptionCmd;
import com.cydetec.sdk.chatui.component.voip.cmd.response.ICmd;
import com.cydetec.sdk.chatui.component.voip.cmd.response.NoticeCmd;
import com.cydetec.sdk.chatui.component.voip.cmd.response.QueryResponseCmd;
import com.cydetec.sdk.chatui.component.voip.cmd.response.RejectCmd;
import com.cydetec.sdk.chatui.component.voip.cmd.response.SponsorExtablishCmd;
import com.cydetec.sdk.chatui.component.voip.cmd.response.UiResponseCmd;
import com.cydetec.sdk.chatui.component.voip.cmd.response.group.GroupAcceptCmd;
import com.cydetec.sdk.chatui.component.voip.cmd.response.group.GroupDialingAckCmd;
import com.cydetec.sdk.chatui.component.voip.cmd.response.group.GroupDialingRequestCmd;
import com.cydetec.sdk.chatui.component.voip.cmd.response.group.GroupDialingResponseCmd;
import com.cydetec.sdk.chatui.component.voip.cmd.response.group.GroupDialingTerminateCmd;
import com.cydetec.sdk.chatui.component.voip.cmd.response.group.GroupHangUpCmd;
import com.cydetec.sdk.chatui.component.voip.cmd.response.group.GroupInviteResponseCmd;
import com.cydetec.sdk.chatui.component.voip.cmd.response.group.GroupNoticeCmd;
import com.cydetec.sdk.chatui.component.voip.cmd.response.group.GroupQueryResponseCmd;
import com.cydetec.sdk.chatui.component.voip.cmd.response.group.GroupSponsorExtablishCmd;
import com.cydetec.sdk.chatui.component.voip.cmd.response.group.GroupStateBroadcastCmd;
import com.cydetec.sdk.chatui.component.voip.event.PhoneStateEvent;
import com.cydetec.sdk.chatui.component.voip.state.CallStateController;
import com.cydetec.sdk.chatui.component.voip.state.TelPhoneStateManager;
import com.cydetec.sdk.chatui.component.voip.state.group.GroupCallStateController;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.init.dependency.IChatRtcDependency;
import com.cydetec.sdk.mars.MarsPushData;
import com.cydetec.sdk.mars.MarsPushDataListener;

import java.util.HashMap;
import java.util.Map;

public class CallMgr implements ICallManager {
    private static final String TAG = "CallMgr";

    /**
     * One-to-one call state, created in init and shared by every one-to-one handler in
     * mConcreteCmds and by the outgoing one-to-one methods below.
     */
    private CallStateController mCallStateController;
    /**
     * Group call state, created in init and shared by every group handler in mConcreteCmds and by
     * the group methods below.
     */
    private GroupCallStateController mGroupCallStateController;
    /**
     * Push command id to handler, filled once during init and read by the push listener on every
     * arrival; ids with no entry are only logged.
     */
    private Map<Integer, ICmd> mConcreteCmds;
    private MarsPushDataListener mMarsPushDataListener;
    /**
     * Stays null when READ_PHONE_STATE is not granted at init, which is why release checks it
     * before destroying.
     */
    private TelPhoneStateManager mTelPhoneStateManager;
    /**
     * Context kept from init and passed to the controllers and to every command action.
     */
    private Context mContext;

    /**
     * volatile is needed for the double-checked locking in getInstance, so another thread cannot
     * see a reference to a partly constructed object.
     */
    private static volatile CallMgr mInstance;

    private CallMgr() {
    }

    /**
     * Returns the shared instance, which is not initialized; most methods below use the
     * controllers without a null check, so init must run first.
     */
    public static ICallManager getInstance() {
        if (mInstance == null) {
            synchronized (CallMgr.class) {
                if (mInstance == null) {
                    mInstance = new CallMgr();
                }
            }
        }
        return mInstance;
    }

    @Override
    public int init(final Context context) {
        mContext = context;
        //两路通话监听
        if (LjPermissionUtil.hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
            mTelPhoneStateManager = new TelPhoneStateManager(context, new TelPhoneStateManager.PhoneStateCallBack() {
                @Override
                public void onIdle() {
                    Logg.i(TAG, "phone idle");
                }

                @Override
                public void onRing() {
                    Logg.i(TAG, "phone onRing");
                    // 通知系统电话响铃
                    ChatUiSdk.getChatRtcDependency().postEvent(false, new PhoneStateEvent("ring"));
                }

                @Override
                public void onOffhook() {
                    Logg.i(TAG, "phone onOffhook");
                    // 通知系统电话摘机
                    ChatUiSdk.getChatRtcDependency().postEvent(false, new PhoneStateEvent("offhook"));

                }
            });
            mTelPhoneStateManager.start();
        } else {
            Logg.e(TAG, "has no read phone state permission...");
        }

        // Both controllers receive the phone state manager, which is null when the permission
        // check above failed.
        mCallStateController = new CallStateController(mTelPhoneStateManager);
        mCallStateController.init(context);

        mGroupCallStateController = new GroupCallStateController(mTelPhoneStateManager);
        mGroupCallStateController.init(context);

        // Must come after the controllers exist, because each handler captures its controller
        // reference when it is constructed; building the table earlier would give every handler
        // null.
        initCmdHandleMap();

        mMarsPushDataListener = new MarsPushDataListener() {
            @Override
            public void onMarsPushDataArrived(MarsPushData marsPushData) {
                // Looks up the handler by cmdId; for example 775 runs HangUpCmd against the
                // one-to-one controller, while 779 has no entry, so only the log line is written.
                ICmd cmd = mConcreteCmds.get(marsPushData.cmdId);
                Logg.i(TAG, "onMarsPushDataArrived, cmd = " + marsPushData.cmdId + ";cmdName = "
                        + (cmd == null ? "" : cmd.getClass().getSimpleName()));
                if (cmd != null) {
                    cmd.action(mContext, marsPushData);
                }
            }
        };
        // Registered last, so no push can reach the listener before the table and both controllers
        // exist.
        IM.getInstance().registerMarsPushDataListener(mMarsPushDataListener);
        // Always returns 0; a missing permission only produces a log line.
        return 0;
    }

    /**
     * 初始化cmd处理集合
     */
    private void initCmdHandleMap() {
        mConcreteCmds = new HashMap<>();

        //1v1
        mConcreteCmds.put(768, new DialingRequestCmd(mCallStateController));
        mConcreteCmds.put(769, new DialingResponseCmd(mCallStateController));
        mConcreteCmds.put(770, new DialingAckCmd(mCallStateController));
        mConcreteCmds.put(771, new DialingTerminateCmd(mCallStateController));
        mConcreteCmds.put(772, new AcceptCmd(mCallStateController));
        mConcreteCmds.put(773, new RejectCmd(mCallStateController));
        mConcreteCmds.put(774, new SponsorExtablishCmd(mCallStateController));
        mConcreteCmds.put(775, new HangUpCmd(mCallStateController));
        mConcreteCmds.put(776, new BusyCmd(mCallStateController));
        mConcreteCmds.put(778, new HeartBeatExceptionCmd(mCallStateController));
        mConcreteCmds.put(780, new QueryResponseCmd(mCallStateController));
        mConcreteCmds.put(782, new UiResponseCmd(mCallStateController));
        mConcreteCmds.put(777, new HeartBeatCmd(mCallStateController));
        mConcreteCmds.put(783, new NoticeCmd(mCallStateController));

        //多人语音通话
        mConcreteCmds.put(784, new GroupDialingRequestCmd(mGroupCallStateController));
        mConcreteCmds.put(785, new GroupDialingResponseCmd(mGroupCallStateController));
        mConcreteCmds.put(786, new GroupDialingAckCmd(mGroupCallStateController));
        mConcreteCmds.put(787, new GroupDialingTerminateCmd(mGroupCallStateController));
        mConcreteCmds.put(788, new GroupAcceptCmd(mGroupCallStateController));
        mConcreteCmds.put(790, new GroupSponsorExtablishCmd(mGroupCallStateController));
        mConcreteCmds.put(791, new GroupHangUpCmd(mGroupCallStateController));
        mConcreteCmds.put(796, new GroupQueryResponseCmd(mGroupCallStateController));
        mConcreteCmds.put(798, new GroupNoticeCmd(mGroupCallStateController));
        mConcreteCmds.put(797, new GroupStateBroadcastCmd(mGroupCallStateController));
        mConcreteCmds.put(800, new GroupInviteResponseCmd(mGroupCallStateController));
    }

    @Override
    public void release() {
        if (mTelPhoneStateManager != null) {
            mTelPhoneStateManager.destory();
        }
        // Releases with the context stored at init; these two calls rely on init having created
        // the controllers.
        mCallStateController.release(mContext);
        mGroupCallStateController.release(mContext);
        // Unregisters the same listener instance that init registered.
        IM.getInstance().unregisterMarsPushDataListener(mMarsPushDataListener);
    }

    @Override
    public void makeCall(DialingRequestBean requestBean, String opponentPeerId) {
        mCallStateController.makeCallCmd(mContext, requestBean, opponentPeerId);
    }

    /**
     * 端动（App）呼叫问题
     *
     * @param requestBean
     * @param opponentPeerId
     * @param callback
     */
    @Override
    public void makeCallWithCallback(DialingRequestBean requestBean, String opponentPeerId, IMakeCallCallback callback) {
        mCallStateController.makeCallCmdWithCallback(mContext, requestBean, opponentPeerId, callback);
    }

    @Override
    public void makeGroupCall(GroupDialingRequestBean requestBean) {
        mGroupCallStateController.makeCallCmd(mContext, requestBean);
    }

    /**
     * 多人呼叫命令
     *
     * @param requestBean
     */
    @Override
    public void sendGroupCallCmd(GroupDialingRequestBean requestBean) {
        mGroupCallStateController.sendCallCmd(mContext, requestBean);
    }

    /**
     * 直接打开多人呼叫界面
     *
     * @param context
     * @param requestBean
     */
    @Override
    public void startCallUI(Context context, GroupDialingRequestBean requestBean) {
        mGroupCallStateController.startCallUI(mContext, requestBean);
    }

    /**
     * 邀请多人进群
     *
     * @param requestBean
     */
    @Override
    public void sendInviteRequestCmd(GroupInviteRequestBean requestBean) {
        mGroupCallStateController.sendInviteRequestCmd(requestBean);
    }

    @Override
    public void receiveCallFromPush(String sessionId, String sponsorName, String accepterName, String dataType) {
        // Only a dataType equal to "group_video_call" goes to the group controller; any other
        // value, including null, goes to the one-to-one controller.
        if (isGroupVideoCall(dataType)) {
            mGroupCallStateController.receiveCallFromPush(mContext, sessionId, sponsorName, accepterName, dataType);
        } else {
            mCallStateController.receiveCallFromPush(mContext, sessionId, sponsorName, accepterName, dataType);
        }
    }

    /**
     * 是否为多人通话
     *
     * @param dataType
     * @return
     */
    private boolean isGroupVideoCall(String dataType) {
        // TextUtils.equals compares by content and returns false for a null dataType, since the
        // literal is not null.
        return TextUtils.equals(dataType, "group_video_call");
    }


    @Override
    public void cancelCall() {
        // The null check makes cancelling a no-op when init has not run.
        if (mCallStateController != null) {
            mCallStateController.sendCancelCallCmd();
        }
    }

    /**
     * 取消多人呼叫
     */
    @Override
    public void cancelGroupCall() {
        if (mGroupCallStateController != null) {
            mGroupCallStateController.sendCancelCallCmd();
        }
    }

    @Override
    public void acceptCall(String shareScreenUserId) {
        // The same "group_video_call" comparison decides the route here, applied to the argument,
        // which is then passed on unchanged to the chosen controller.
        if (isGroupVideoCall(shareScreenUserId)) {
            mGroupCallStateController.sendAcceptCallCmd(shareScreenUserId);
        } else {
            mCallStateController.sendAcceptCallCmd(shareScreenUserId);
        }
    }

    @Override
    public void rejectCall() {
        // Affects only the one-to-one controller; group calls are rejected through
        // rejectGroupCall.
        mCallStateController.sendRejectCallCmd();
    }

    @Override
    public void rejectGroupCall() {
        if (mGroupCallStateController != null) {
            mGroupCallStateController.sendRejectCallCmd();
        }
    }

    @Override
    public void endCall() {
        // Ends only the one-to-one call; group calls end through endGroupCall.
        mCallStateController.sendEndCallCmd();
    }

    /**
     * 挂断多人视频
     */
    @Override
    public void endGroupCall() {
        if (mGroupCallStateController != null) {
            mGroupCallStateController.sendEndCallCmd();
        }
    }

    @Override
    public void enableSpeaker(boolean enable) {
        mCallStateController.enableSpeaker(enable);
    }

    /**
     * 设置是否扬声器
     *
     * @param enable true：设置扬声器；false：不使用扬声器
     */
    @Override
    public void enableSpeakerGroupCall(boolean enable) {
        if (mGroupCallStateController != null) {
            mGroupCallStateController.enableSpeaker(enable);
        }
    }

    @Override
    public boolean isSpeakerMode() {
        // Reads the mode from the RTC dependency, not from either controller.
        return ChatUiSdk.getChatRtcDependency().isSpeakerMode();
    }

    @Override
    public void enableMic(boolean enable) {
        mCallStateController.enableMic(enable);
    }

    /**
     * 设置是否静音
     *
     * @param micEnable 为true，开麦（非静音）；
     *                  为false，禁麦（静音）
     */
    @Override
    public void enableMicGroupCall(boolean micEnable) {
        if (mGroupCallStateController != null) {
            mGroupCallStateController.enableMic(micEnable);
        }
    }

    @Override
    public void getMicState(IChatRtcDependency.LJRtcErrorCallback callback) {
        // The mic state comes back through the supplied callback, not as a return value.
        ChatUiSdk.getChatRtcDependency().getMicState(callback);
    }

    @Override
    public void uploadUiClick(Context context, String pageType, String refer, String param, String remark, boolean cycle) {
        mCallStateController.uploadUiClick(context, pageType, refer, param, remark, cycle);
    }

    @Override
    public boolean isBusyState() {
        // Busy when either a one-to-one or a group call is busy.
        return mCallStateController.isBusyState() || mGroupCallStateController.isBusyState();
    }

    /**
     * 设置小屏是否需要提示
     *
     * @param isSmallScreenNeedPrompt
     */
    @Override
    public void setVrScreenPrompt(final boolean isSmallScreenNeedPrompt) {
        // The same flag goes to both controllers.
        mCallStateController.setVrScreenPrompt(isSmallScreenNeedPrompt);
        mGroupCallStateController.setVrScreenPrompt(isSmallScreenNeedPrompt);
    }

    @Override
    public void logout() {
        // Each controller is checked separately, so logout does not throw if init never ran.
        if (mCallStateController != null) {
            mCallStateController.logout();
        }
        if (mGroupCallStateController != null) {
            mGroupCallStateController.logout();
        }
    }

    @Override
    public void sendNoticeCmd(NoticeBean noticeBean) {
        if (mCallStateController != null) {
            mCallStateController.sendNoticeCmd(noticeBean);
        }
    }

    @Override
    public void sendGroupNoticeCmd(GroupNoticeBean noticeBean) {
        if (mGroupCallStateController != null) {
            mGroupCallStateController.sendNoticeCmd(noticeBean);
        }
    }

    /**
     * 获取通话相关数据
     *
     * @return
     */
    @Override
    public GroupDialingRequestBean getGroupDialingRequestBean() {
        if (mGroupCallStateController != null) {
            return mGroupCallStateController.getGroupDialingRequestBean();
        }
        // Returns null before init, when no group controller exists.
        return null;
    }

    /**
     * 是否是IDLE状态
     *
     * @return
     */
    @Override
    public boolean isGroupIdleState() {
        if (mGroupCallStateController != null) {
            return !mGroupCallStateController.isBusyState();
        }
        // Reports idle before init, since no group call can be under way without a controller.
        return true;

    }

    /**
     * 上报网络质量信息
     *
     * @param sessionId
     */
    @Override
    public void sendRtcNetQualityData(String sessionId) {
        if (mCallStateController != null) {
            // Network quality data is sent only through the one-to-one controller.
            mCallStateController.sendRtcNetQualityData(sessionId);
        }
    }
}
