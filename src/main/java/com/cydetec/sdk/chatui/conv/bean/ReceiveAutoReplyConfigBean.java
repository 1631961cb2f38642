package com.cydetec.sdk.chatui.conv.bean;

/**
 * Whether the user receives the peer's automatic replies (1 yes).
 */
public class ReceiveAutoReplyConfigBean {

    public int receive_peer_message;
}
