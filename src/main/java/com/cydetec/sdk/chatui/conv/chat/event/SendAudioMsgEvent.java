package com.cydetec.sdk.chatui.conv.chat.event;

import com.cydetec.sdk.im.bean.msg.MsgAttrBean;

/**
 * Asks the open chat to send a recorded voice message (type -3).
 */
public class SendAudioMsgEvent {

    public final int mMsgType = -3;
    public final String mMsgContent;
    public final String mFilePath;
    public final MsgAttrBean mMsgAttrBean;

    public SendAudioMsgEvent(String msgContent, String filePath, MsgAttrBean msgAttrBean) {
        this.mMsgContent = msgContent;
        this.mFilePath = filePath;
        this.mMsgAttrBean = msgAttrBean;
    }
}
