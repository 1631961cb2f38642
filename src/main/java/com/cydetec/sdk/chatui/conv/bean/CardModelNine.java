package com.cydetec.sdk.chatui.conv.bean;

import java.util.List;

/**
 * Universal card 9: a list of phrases the user can send.
 */
public class CardModelNine {

    public String title;
    public List<Item> items;

    public static class Item {
        public long id;
        public String text;
        public String msg_attr;
        public String msg_payload;
        public String action;
    }
}
