package com.cydetec.sdk.chatui.conv.bean;

/**
 * Universal card 3: an avatar with its action, title, four content lines and a button.
 */
public class CardModelThree {

    public String imageUrl;
    public String imageAction;
    public String textTitle;
    public String textContent1;
    public String textContent2;
    public String textContent3;
    public String textContent4;
    public CardButtonBean button;
}
