/*
 * Holds the conversation-list filter state, including categories, title, selected options per key,
 * date filter and flags, plus a static map of chosen sub-options that every instance shares.
 */
package com.cydetec.sdk.chatui.conv.filter.bean;

import com.cydetec.sdk.chatui.conv.filter.FilterHelper;
import com.cydetec.sdk.chatui.init.ContextHolder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConvListFilterInfo {

    public List<FilterCategoryBean> categories;
    public String filterTitle;
    public Map<String,List<String>> selectedOptions;
    public ConvListFilterDate filterDate;
    public boolean onlyDefaultTag;//仅提供默认标签（默认系统标签）
    public boolean is_appear;
    /**
     * 记录各附加标签选中的子选项
     */
    public static Map<String,FilterSubOptionBean.SubOption> mSelectedSubItem = new HashMap<>();

    /**
     * Stores the sub-option under key in the shared static map, asks FilterHelper to clear custom
     * label selection for this info, and drops the date filter, so a sub-option choice replaces
     * those choices.
     */
    public void updateSelectedSubItem(String key,
                                      FilterSubOptionBean.SubOption subOption){
        mSelectedSubItem.put(key, subOption);
        FilterHelper.clearCustomLabelSelectedState(ContextHolder.appContext(),this);
        filterDate = null;
    }

    public void clearSelectedSubItem(String key){
        mSelectedSubItem.remove(key);
    }

    public void clearAllSelectedSubItems(){
        mSelectedSubItem.clear();
    }

}
