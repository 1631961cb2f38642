package com.cydetec.sdk.chatui.conv.bean;

/**
 * A long-link command telling the open conversation to run a scheme.
 */
public class ConvNotifyShemeCmdBean {

    public long conv_id;
    public String scheme;
}
