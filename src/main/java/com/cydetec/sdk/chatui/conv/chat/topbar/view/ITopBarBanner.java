package com.cydetec.sdk.chatui.conv.chat.topbar.view;

/**
 * What the top bar's entries report: a tap and a close.
 */
public interface ITopBarBanner {
    void onTopBarItemClick(String id, String url, int jumpType);

    void onCloseTopBarItem(String id, int position, boolean isRelated);
}
