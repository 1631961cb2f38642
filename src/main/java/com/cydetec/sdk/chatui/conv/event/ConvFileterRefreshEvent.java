package com.cydetec.sdk.chatui.conv.event;

import com.cydetec.sdk.chatui.conv.filter.bean.ConvListFilterInfo;

/**
 * Hands the conversation list a new filter configuration (categories and selection).
 */
public class ConvFileterRefreshEvent {
    public final ConvListFilterInfo filterInfo;

    public ConvFileterRefreshEvent(ConvListFilterInfo filterInfo) {
        this.filterInfo = filterInfo;
    }
}
