package com.cydetec.sdk.chatui.conv.net.response;

/**
 * The delegation state of a conversation and the scheme to run when the peer must wait.
 */
public class DelegationStatusBean {

    public int status;
    public String scheme;
}
