/*
 * Registration point for the SDK's listener types, each with a register and an unregister method
 * taking the same listener type. They cover conversations, messages, background messages, unread
 * counts in total, per conversation id and per ucid, push, notices, login signature, Mars push
 * data and user config.
 */
package com.cydetec.sdk.im.itf;

import com.cydetec.sdk.mars.MarsPushDataListener;

public interface IEventListener {
    void registerConvListener(ConvListener listener);

    void unregisterConvListener(ConvListener listener);

    void registerMsgListener(MsgListener listener);

    void unregisterMsgListener(MsgListener listener);

    void registerBackgroudMsgListener(BackgroundMsgListener listener);

    void unregisterBackgroundMsgListener(BackgroundMsgListener listener);

    void registerMsgUnreadListener(MsgUnreadListener listener);

    void unregisterMsgUnreadListener(MsgUnreadListener listener);

    void registerConvMsgUnreadListener(ConvMsgUnreadListener listener);

    void unregisterConvMsgUnreadListener(ConvMsgUnreadListener listener);

    void registerConvMsgUnreadByUcidListener(ConvMsgUnreadByUcidListener listener);

    void unregisterConvMsgUnreadByUcidListener(ConvMsgUnreadByUcidListener listener);

    void registerTransferToPlatformNoticeListener(TransferToPlatformNoticeListener listener);

    void unregisterTransferToPlatformNoticeListener(TransferToPlatformNoticeListener listener);

    void registerUpdateConvUserInfoListener(UpdateConvUserInfoListener listener);

    void unregisterUpdateConvUserInfoListener(UpdateConvUserInfoListener listener);

    void registerIMPushListener(IMPushListener listener);

    void unregisterIMPushListener(IMPushListener listener);

    void registerNoticeListener(NoticeListener listener);

    void unregisterNoticeListener(NoticeListener listener);

    void registerLoginSignatureListener(LoginSignatureListener lis);

    /**
     * Takes no argument, unlike every other unregister method here, so it cannot pick one
     * LoginSignatureListener among several.
     */
    void unregisterLoginSignatureListener();

    void registerMarsPushDataListener(MarsPushDataListener marsPushDataListener);

    void unregisterMarsPushDataListener(MarsPushDataListener marsPushDataListener);

    void registerUserConfigChangeListener(IMUserConfigListener lis);

    void unregisterUserConfigChangeListener(IMUserConfigListener lis);
}
