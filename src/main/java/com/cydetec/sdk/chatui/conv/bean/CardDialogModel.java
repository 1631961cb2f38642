package com.cydetec.sdk.chatui.conv.bean;

/**
 * The dialog a card opens: its choices and the scheme the answer is sent with.
 */
public class CardDialogModel {

    public String title;
    public CardBlock card_block;
    public String biz_schema;
}
