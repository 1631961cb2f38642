package com.cydetec.sdk.chatui.util.action;

/**
 * Remembers the page each chat UI screen reports when it comes to the front.
 */
public class PageStateManager {

    private volatile PageInfo mCurrentPage;

    public PageInfo getCurrentPage() {
        return mCurrentPage;
    }

    public void setCurrentPage(PageInfo pageInfo) {
        mCurrentPage = pageInfo;
    }
}
