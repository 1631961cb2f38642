package com.cydetec.sdk.chatui.conv.bean;

import java.util.List;

/**
 * Universal card 15: a titled list of pictures with texts, and buttons.
 */
public class CardModelFifteen {

    public String title;
    public List<Item> items;
    public List<CardButtonBean> buttons;

    public static class Item {
        public String image;
        public String text1;
        public String text2;
        public String text3;
        public String text4;
        public String action;
    }
}
