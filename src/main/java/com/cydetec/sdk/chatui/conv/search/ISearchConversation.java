package com.cydetec.sdk.chatui.conv.search;

/**
 * A page that searches conversations for its host.
 */
public interface ISearchConversation {

    void performSearch(String keyword);

    void clearSearchResult();
}
