package com.cydetec.sdk.chatui.conv.bean;

/**
 * A long-link command asking the client to call an API again (by name), for a conversation.
 */
public class RecallApiBean {

    public String api_name;
    public long conv_id;
}
