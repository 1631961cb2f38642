package com.cydetec.sdk.chatui.conv.bean;

/**
 * The core of a message to send: type, payload and attributes.
 */
public class MsgKernelElement {

    public int msg_type;
    public String msg_payload;
    public String msg_attr;
}
