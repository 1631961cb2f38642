/*
 * Callbacks from the conversation-list filter panel: an option changed, the window should hide, or
 * the selection was confirmed.
 */
package com.cydetec.sdk.chatui.conv.filter;

import com.cydetec.sdk.chatui.conv.filter.bean.ConvListFilterInfo;
import com.cydetec.sdk.chatui.conv.filter.bean.FilterOptionBean;

/**
 * Events of the conversation-list filter panel.
 */
public interface OnFilterListener {

    void onFilterOptionChange(FilterOptionBean changedOption);

    void hideFilterWindow();

    void onFilterConfirm(ConvListFilterInfo filterInfo, boolean shouldLocalSave);
}
