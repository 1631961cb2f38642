package com.cydetec.sdk.chatui.conv.bean;

/**
 * The core of a message to send: type, payload and attributes.
 */
public class MsgKernelElement {

    public int msg_type;
    public String msg_payload;
    public String msg_attr;

    public MsgKernelElement(int msgType, String msgPayload, String msgAttr) {
        this.msg_type = msgType;
        this.msg_payload = msgPayload;
        this.msg_attr = msgAttr;
    }
}
