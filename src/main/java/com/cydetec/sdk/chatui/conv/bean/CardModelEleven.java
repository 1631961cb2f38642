package com.cydetec.sdk.chatui.conv.bean;

/**
 * Universal card 11: a title, a block of choices and the dialog behind its more button.
 */
public class CardModelEleven {

    public String title;
    public CardBlock card_block;
    public CardDialogModel more_ui_model;
}
