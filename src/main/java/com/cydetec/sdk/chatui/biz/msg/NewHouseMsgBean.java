package com.cydetec.sdk.chatui.biz.msg;

/**
 * Content of a new-house card message.
 */
public class NewHouseMsgBean {
}
