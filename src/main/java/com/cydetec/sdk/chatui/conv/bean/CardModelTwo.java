package com.cydetec.sdk.chatui.conv.bean;

import java.util.List;

/**
 * Universal card 2: a picture of an aspect ratio, title, two lines, a label, a subscript button and buttons.
 */
public class CardModelTwo {

    public String imageUrl;
    public float aspectRatio;
    public String textTitle;
    public String textContent1;
    public String textContent2;
    public String label;
    public CardButtonBean subScript;
    public List<CardButtonBean> buttons;
}
