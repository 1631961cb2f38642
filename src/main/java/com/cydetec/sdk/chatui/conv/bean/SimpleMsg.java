package com.cydetec.sdk.chatui.conv.bean;

/**
 * A message to send, as a type and its payload.
 */
public class SimpleMsg {

    public int msgType;
    public String msgPayload;
}
