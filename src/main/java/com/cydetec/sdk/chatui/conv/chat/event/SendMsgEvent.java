package com.cydetec.sdk.chatui.conv.chat.event;

import com.cydetec.sdk.im.bean.msg.MsgAttrBean;

/**
 * Asks the open chat to send a message of a type with its content and attributes.
 */
public class SendMsgEvent {

    public final int mMsgType;
    public final String mMsgContent;
    public final MsgAttrBean mMsgAttrBean;

    public SendMsgEvent(int msgType, String msgContent, MsgAttrBean msgAttrBean) {
        this.mMsgType = msgType;
        this.mMsgContent = msgContent;
        this.mMsgAttrBean = msgAttrBean;
    }
}
