package com.cydetec.sdk.chatui.conv.bean;

/**
 * Universal card 5: a picture, title, one content line, a label and a button.
 */
public class CardModeFive {

    public String imageUrl;
    public String textTitle;
    public String textContent1;
    public String label;
    public CardButtonBean button;
}
