/*
 * Plain data for universal card 13 in four nested parts: background, header, body and footer. The
 * body holds its rows as a list of Item.
 */
package com.cydetec.sdk.chatui.conv.bean;

import java.util.List;

/**
 * Universal card 13: background, header, body lines and footer.
 */
public class CardModelThirteen {

    public BgStruct bg_struct;
    public Header header;
    public Body body;
    public Footer footer;

    public static class BgStruct {
        public String bg_image;
        public String bg_logo;
        public String text_color;
    }

    public static class Header {
        public String icon;
        public String title;
        /**
         * The header's right-hand button uses the shared CardButtonBean fields: text, colour, icon
         * and action.
         */
        public CardButtonBean right_click;
    }

    public static class Body {
        public String title;
        public String sub_title;
        public List<Item> items;
    }

    public static class Item {
        public String label;
        public String value;
        public String name;
        public String text;
    }

    public static class Footer {
        public String content;
    }
}
