package com.cydetec.sdk.chatui.conv.bean;

import com.cydetec.sdk.im.bean.ConvBean;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * The banners of a chat's top bar.
 */
public class TopBarInfo {

    public List<Item> items;

    /** One banner: its id, link, state and, for a pinned message, the message. */
    public static class Item {
        public String id;
        public String url;
        public boolean is_new;
        public boolean isRelated;
        public ConvBean convBean;
        public StickMessageInfo stickMessageInfo;
        /** Statistics event of a click on the banner, if it has its own. */
        public String click_event_id;
        /** How the banner looks: 0 a dynamic-view template, 1 a line of text, 2 icon, title and text, 3 title and a button, 4 a pinned message. */
        public int type;
        public String title;
        public String content;
        public String icon;
        public String close_icon;
        public String color;
        public String button_text;
        /** 1: a tap calls the server back (notify callback); otherwise the url is opened. */
        public int jump_type;
        public String template;
        public JsonObject ui_model;
    }
}
