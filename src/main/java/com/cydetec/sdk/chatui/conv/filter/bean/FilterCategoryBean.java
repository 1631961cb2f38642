package com.cydetec.sdk.chatui.conv.filter.bean;

import java.util.List;

/**
 * One filter category: its title, the key looked up in a conversation's categories JSON, and its
 * options.
 */
public class FilterCategoryBean {
    public String title;
    public String field;
    public List<FilterOptionBean> options;
}
