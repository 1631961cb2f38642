package com.cydetec.sdk.chatui.component.contacts.search;

/**
 * The state of one search: the keyword the results are for.
 */
public class SearchContext {
    private String mSearchKeyword;

    public String getSearchKeyword() {
        return mSearchKeyword;
    }

    public void setSearchKeyword(String searchKeyword) {
        mSearchKeyword = searchKeyword;
    }
}
