package com.cydetec.sdk.chatui.conv.bean;

/**
 * One choice of a card block (an evaluation option): its scheme and selected state.
 */
public class CardBlockItem {

    public String text;
    public String schema;
    public int status;
}
