/*
 * Plain data for universal card 10, parsed from its payload: a title, the items the user can pick,
 * the answer's tracking data and its fold settings. It has no behaviour of its own.
 */
package com.cydetec.sdk.chatui.conv.bean;

import java.util.List;

/**
 * Universal card 10 (assistant answers): items the user can pick and send, and the answer's tracking data.
 */
public class CardModelTen {

    public String title;
    public List<Item> items;
    public BusinessData business_data;
    public FoldConfig fold_config;

    public static class Item {
        public long id;
        public int position;
        public int msg_type;
        public String msg_payload;
        public String msg_track;
        public String msg_summary;
        public int view_type;
        public String view_model;
        public String action;
        public boolean enable_selected;
        public boolean isSelected;
        /**
         * Each entry is itself an Item, so items can nest to any depth.
         */
        public List<Item> associatedItems;
    }

    public static class BusinessData {
        public String send_event_id;
        public String click_event_id;
        public long massage_id;
        public String answer_type;
        public String business_id;
    }
}
