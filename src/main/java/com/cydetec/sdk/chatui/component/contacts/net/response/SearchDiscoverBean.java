package com.cydetec.sdk.chatui.component.contacts.net.response;

import java.util.List;

/**
 * One group of search suggestions: a title and its entries, each opening a url.
 */
public class SearchDiscoverBean {
    public String first_title;
    public List<SearchBarConfigItem> value;

    public static class SearchBarConfigItem {
        public String second_title;
        public String url;
        public transient boolean isFirstLevel;

        public SearchBarConfigItem() {
        }

        /** A title row. */
        public SearchBarConfigItem(String title) {
            second_title = title;
            isFirstLevel = true;
        }
    }
}
