package com.cydetec.sdk.chatui.conv.bean;

/**
 * Card 10 item view 1: a text and a label.
 */
public class UniversalCardTenViewOneBean {

    public String title;
    public String label;
}
