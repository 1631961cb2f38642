package com.cydetec.sdk.im;

import android.text.TextUtils;

import com.cydetec.common.log.Logg;
import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.sdk.im.bean.IMPushBean;
import com.cydetec.sdk.im.bean.LoginInvalidInfo;
import com.cydetec.sdk.im.bean.VRNoticeBean;
import com.cydetec.sdk.im.bean.notice.MessageTransferRouterBean;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.event.ConvChangeEvent;
import com.cydetec.sdk.im.event.ConvEvent;
import com.cydetec.sdk.im.event.IMEventBus;
import com.cydetec.sdk.im.event.IMEventBusIndex;
import com.cydetec.sdk.im.event.IMUserConfigUpdateEvent;
import com.cydetec.sdk.im.event.MarsNetDetectionEvent;
import com.cydetec.sdk.im.event.MsgUnreadEvent;
import com.cydetec.sdk.im.event.TransferToPlatformNoticeEvent;
import com.cydetec.sdk.im.itf.BackgroundMsgListener;
import com.cydetec.sdk.im.itf.ConvListener;
import com.cydetec.sdk.im.itf.ConvMsgUnreadByUcidListener;
import com.cydetec.sdk.im.itf.ConvMsgUnreadListener;
import com.cydetec.sdk.im.itf.IMPushListener;
import com.cydetec.sdk.im.itf.IMUserConfigListener;
import com.cydetec.sdk.im.itf.LoginSignatureListener;
import com.cydetec.sdk.im.itf.MsgListener;
import com.cydetec.sdk.im.itf.MsgUnreadListener;
import com.cydetec.sdk.im.itf.NoticeListener;
import com.cydetec.sdk.im.itf.TransferToPlatformNoticeListener;
import com.cydetec.sdk.im.itf.UpdateConvUserInfoListener;
import com.cydetec.sdk.im.param.OauthInfo;
import com.cydetec.sdk.im.proto.LcBodyOuterClass;
import com.cydetec.sdk.im.proto.MsgBodyOuterClass;
import com.cydetec.sdk.im.service.MsgSyncService;
import com.cydetec.sdk.im.util.MsgUtils;
import com.cydetec.sdk.im.util.UserConfigSP;
import com.cydetec.sdk.mars.MarsNetDetectionListener;
import com.cydetec.sdk.mars.MarsPushData;
import com.cydetec.sdk.mars.MarsPushDataListener;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Receives the IM core's events on IMEventBus and hands them to the listeners the host
 * registered. Long-link pushes of new messages (cmdId 342) start a message sync; a config push
 * (cmdId 337) refreshes the conversation configs.
 */
public class IMEventDispatcher {
    private static final String TAG = "IMEventDispatcher";
    public static final int CMD_ID_NEW_MSG = 342;
    public static final int CMD_ID_CONV_CONFIG_REFRESH = 337;

    private final List<ConvListener> mConvListeners = new CopyOnWriteArrayList<>();
    private final List<MsgListener> mMsgListeners = new CopyOnWriteArrayList<>();
    private final List<BackgroundMsgListener> mBackgroundMsgListeners = new CopyOnWriteArrayList<>();
    private final List<MsgUnreadListener> mMsgUnreadListeners = new CopyOnWriteArrayList<>();
    private final List<ConvMsgUnreadListener> mConvMsgUnreadListeners = new CopyOnWriteArrayList<>();
    private final List<ConvMsgUnreadByUcidListener> mConvMsgUnreadByUcidListeners = new CopyOnWriteArrayList<>();
    private final List<TransferToPlatformNoticeListener> mTransferToPlatformNoticeListeners = new CopyOnWriteArrayList<>();
    private final List<UpdateConvUserInfoListener> mUpdateConvUserInfoListeners = new CopyOnWriteArrayList<>();
    private final List<IMPushListener> mIMPushListeners = new CopyOnWriteArrayList<>();
    private final List<NoticeListener> mNoticeListeners = new CopyOnWriteArrayList<>();
    private final List<MarsPushDataListener> mMarsPushDataListeners = new CopyOnWriteArrayList<>();
    private final List<IMUserConfigListener> mUserConfigListeners = new CopyOnWriteArrayList<>();
    private final List<MarsNetDetectionListener> mMarsNetDetectionListeners = new CopyOnWriteArrayList<>();
    private volatile LoginSignatureListener mLoginSignatureListener;

    public void register() {
        if (IMEventBus.get() == null) {
            IMEventBus.init(new IMEventBusIndex());
        }
        if (!IMEventBus.get().isRegistered(this)) {
            IMEventBus.get().register(this);
        }
    }

    public void unregister() {
        if (IMEventBus.get() != null) {
            IMEventBus.get().unregister(this);
        }
    }

    // ------------------------------------------------------------------ events

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMarsPushData(MarsPushData data) {
        if (data.cmdId == CMD_ID_NEW_MSG) {
            onNewMsgPushed(data.data);
        } else if (data.cmdId == CMD_ID_CONV_CONFIG_REFRESH) {
            IMManager.getInstance().getConvImpl().syncConvConfigList();
        }
        for (MarsPushDataListener listener : mMarsPushDataListeners) {
            listener.onMarsPushDataArrived(data);
        }
    }

    /**
     * A pushed message that directly follows the stored seq is processed as it is; anything else
     * (several messages, a gap, an unreadable body) makes the sync service pull from the server.
     */
    private void onNewMsgPushed(byte[] body) {
        MsgBodyOuterClass.MsgBody msgBody = null;
        try {
            LcBodyOuterClass.LcBody lcBody = LcBodyOuterClass.LcBody.parseFrom(body);
            List<MsgBodyOuterClass.MsgBody> items = lcBody.getMsgItemsList();
            if (CollectionUtil.isNotEmpty(items) && items.size() == 1) {
                msgBody = items.get(0);
            }
        } catch (Exception e) {
            Logg.e(TAG, "onNewMsgPushed parse error", e);
        }
        if (msgBody == null) {
            MsgSyncService.startMsgSyncService("longlink");
            return;
        }
        long lastSeq = UserConfigSP.getInstance(IMManager.getInstance().getContext()).getLastestSeq();
        if (msgBody.getSeq() - lastSeq == 1) {
            MsgSyncService.startMsgSyncService("longlink", msgBody.getXRequestId(),
                    Collections.singletonList(MsgUtils.turnToMsgResult(msgBody)));
        } else if (msgBody.getSeq() > lastSeq) {
            MsgSyncService.startMsgSyncService("longlink", msgBody.getXRequestId());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginInvalid(LoginInvalidInfo info) {
        if (mLoginSignatureListener != null) {
            mLoginSignatureListener.loginInvalid(info);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOauthTokenRefresh(OauthInfo oauthInfo) {
        if (mLoginSignatureListener != null) {
            mLoginSignatureListener.onOauthTokenRefresh(oauthInfo);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMsgUpdated(Msg msg) {
        for (MsgListener listener : mMsgListeners) {
            if (listener.getConvId() == -1 || listener.getConvId() == msg.getConvId()) {
                listener.onMsgUpdated(msg);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConvUpdated(ConvEvent event) {
        for (ConvListener listener : mConvListeners) {
            listener.onConvUpdated();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConvChanged(ConvChangeEvent event) {
        if (TextUtils.isEmpty(event.peerUcid)) {
            return;
        }
        for (UpdateConvUserInfoListener listener : mUpdateConvUserInfoListeners) {
            listener.onUpdateConvUserInfo(event.convId, event.peerUcid);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMsgUnreadUpdated(MsgUnreadEvent event) {
        MsgImpl msgImpl = IMManager.getInstance().getMsgImpl();
        if (!mMsgUnreadListeners.isEmpty()) {
            int count = msgImpl.getUnreadMsgCount(null);
            for (MsgUnreadListener listener : mMsgUnreadListeners) {
                listener.onMsgUnreadCountChanged(count);
            }
        }
        for (ConvMsgUnreadListener listener : mConvMsgUnreadListeners) {
            listener.onConvMsgUnreadCountChanged(msgImpl.getConvUnreadMsgCount(listener.getConvId()));
        }
        for (ConvMsgUnreadByUcidListener listener : mConvMsgUnreadByUcidListeners) {
            listener.onConvMsgUnreadCountChanged(msgImpl.getConvUnreadMsgCountByUcid(listener.getUcid()));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBackgroundMsgArrived(MessageTransferRouterBean bean) {
        for (BackgroundMsgListener listener : mBackgroundMsgListeners) {
            listener.onBackgroudMessageArrived(bean);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTransferToPlatformNotice(TransferToPlatformNoticeEvent event) {
        for (TransferToPlatformNoticeListener listener : mTransferToPlatformNoticeListeners) {
            listener.onTransferToPlatformNotice(event.msg);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onIMPushArrived(IMPushBean bean) {
        for (IMPushListener listener : mIMPushListeners) {
            listener.onIMPushArrived(bean);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVRNoticeArrived(VRNoticeBean bean) {
        for (NoticeListener listener : mNoticeListeners) {
            listener.onVRNoticeArrived(bean);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserConfigUpdated(IMUserConfigUpdateEvent event) {
        for (IMUserConfigListener listener : mUserConfigListeners) {
            listener.onUserConfigInfoUpdate(event.userConfigInfo);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetDetection(MarsNetDetectionEvent event) {
        for (MarsNetDetectionListener listener : mMarsNetDetectionListeners) {
            listener.reportSignalDetectResults(event.detectResult);
        }
    }

    // ------------------------------------------------------------------ listeners

    public void registerConvListener(ConvListener listener) {
        mConvListeners.add(listener);
    }

    public void unregisterConvListener(ConvListener listener) {
        mConvListeners.remove(listener);
    }

    public void registerMsgListener(MsgListener listener) {
        mMsgListeners.add(listener);
    }

    public void unregisterMsgListener(MsgListener listener) {
        mMsgListeners.remove(listener);
    }

    public void registerBackgroudMsgListener(BackgroundMsgListener listener) {
        mBackgroundMsgListeners.add(listener);
    }

    public void unregisterBackgroundMsgListener(BackgroundMsgListener listener) {
        mBackgroundMsgListeners.remove(listener);
    }

    public void registerMsgUnreadListener(MsgUnreadListener listener) {
        mMsgUnreadListeners.add(listener);
    }

    public void unregisterMsgUnreadListener(MsgUnreadListener listener) {
        mMsgUnreadListeners.remove(listener);
    }

    public void registerConvMsgUnreadListener(ConvMsgUnreadListener listener) {
        mConvMsgUnreadListeners.add(listener);
    }

    public void unregisterConvMsgUnreadListener(ConvMsgUnreadListener listener) {
        mConvMsgUnreadListeners.remove(listener);
    }

    public void registerConvMsgUnreadByUcidListener(ConvMsgUnreadByUcidListener listener) {
        mConvMsgUnreadByUcidListeners.add(listener);
    }

    public void unregisterConvMsgUnreadByUcidListener(ConvMsgUnreadByUcidListener listener) {
        mConvMsgUnreadByUcidListeners.remove(listener);
    }

    public void registerTransferToPlatformNoticeListener(TransferToPlatformNoticeListener listener) {
        mTransferToPlatformNoticeListeners.add(listener);
    }

    public void unregisterTransferToPlatformNoticeListener(TransferToPlatformNoticeListener listener) {
        mTransferToPlatformNoticeListeners.remove(listener);
    }

    public void registerUpdateConvUserInfoListener(UpdateConvUserInfoListener listener) {
        mUpdateConvUserInfoListeners.add(listener);
    }

    public void unregisterUpdateConvUserInfoListener(UpdateConvUserInfoListener listener) {
        mUpdateConvUserInfoListeners.remove(listener);
    }

    public void registerIMPushListener(IMPushListener listener) {
        mIMPushListeners.add(listener);
    }

    public void unregisterIMPushListener(IMPushListener listener) {
        mIMPushListeners.remove(listener);
    }

    public void registerNoticeListener(NoticeListener listener) {
        mNoticeListeners.add(listener);
    }

    public void unregisterNoticeListener(NoticeListener listener) {
        mNoticeListeners.remove(listener);
    }

    public void registerLoginSignatureListener(LoginSignatureListener listener) {
        mLoginSignatureListener = listener;
    }

    public void unregisterLoginSignatureListener() {
        mLoginSignatureListener = null;
    }

    public void registerMarsPushDataListener(MarsPushDataListener listener) {
        mMarsPushDataListeners.add(listener);
    }

    public void unregisterMarsPushDataListener(MarsPushDataListener listener) {
        mMarsPushDataListeners.remove(listener);
    }

    public void registerUserConfigChangeListener(IMUserConfigListener listener) {
        mUserConfigListeners.add(listener);
    }

    public void unregisterUserConfigChangeListener(IMUserConfigListener listener) {
        mUserConfigListeners.remove(listener);
    }

    public void registerMarsNetDetectionListener(MarsNetDetectionListener listener) {
        mMarsNetDetectionListeners.add(listener);
    }

    public void unregisterMarsNetDetectionListener(MarsNetDetectionListener listener) {
        mMarsNetDetectionListeners.remove(listener);
    }
}
