package com.cydetec.sdk.chatui.conv.bean;

/**
 * A long-link command telling a conversation to refresh its universal cards.
 */
public class NotifyUniversalMsgBean {

    public long conv_id;
}
