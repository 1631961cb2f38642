package com.cydetec.sdk.chatui.conv.bean;

/**
 * The answer of a card button action: the scheme to run next.
 */
public class BizActionResult {

    public String action;
}
