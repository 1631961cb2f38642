package com.cydetec.sdk.chatui.conv.bean;

/**
 * A card button: its text, colour, icon and the scheme its tap runs.
 */
public class CardButtonBean {

    public String text;
    public String textColor;
    public String icon;
    public String action;
}
