package com.cydetec.sdk.chatui.biz.msg;

/**
 * Content of a community card message.
 */
public class CommunityCardBean {
}
