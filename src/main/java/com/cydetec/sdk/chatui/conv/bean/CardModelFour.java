package com.cydetec.sdk.chatui.conv.bean;

import java.util.List;

/**
 * Universal card 4: title, summary and buttons.
 */
public class CardModelFour {

    public String title;
    public String summary;
    public List<CardButtonBean> buttons;
}
