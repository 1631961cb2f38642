package com.cydetec.sdk.chatui.conv.net.response;

/**
 * The answer of cancelling an amplified consultation: the text to show.
 */
public class ChatDataInfo {

    public String msg;
}
