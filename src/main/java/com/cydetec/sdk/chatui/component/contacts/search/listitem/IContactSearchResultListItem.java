package com.cydetec.sdk.chatui.component.contacts.search.listitem;

import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.sdk.chatui.component.contacts.search.SearchContext;

/**
 * A row of a search result. Its view type (0 to 6) picks the holder the list makes for it.
 */
public interface IContactSearchResultListItem {
    int getItemViewType();

    void onBindViewHolder(RecyclerView.ViewHolder holder, SearchContext searchContext);
}
