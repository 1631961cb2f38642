/*
 * Holds the rows of a search result and leaves holder creation to a ViewHolderCreator, so the
 * creator must handle every view type the items report. Each row binds itself with the shared
 * SearchContext.
 */
package com.cydetec.sdk.chatui.component.contacts.search;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.sdk.chatui.component.contacts.search.listitem.IContactSearchResultListItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a search result, each binding itself with the keyword of the search context.
 */
public class ContactSearchResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface ViewHolderCreator {
        RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType);
    }

    private final SearchContext mSearchContext;
    private final ViewHolderCreator mCreator;
    private final List<IContactSearchResultListItem> mItems = new ArrayList<>();

    public ContactSearchResultAdapter(SearchContext searchContext, ViewHolderCreator creator) {
        mSearchContext = searchContext;
        mCreator = creator;
    }

    /** reset clears the rows first; the items go at the end when append, else at the start. */
    public void updateItemList(List<? extends IContactSearchResultListItem> items, boolean reset, boolean append) {
        if (reset) {
            mItems.clear();
        }
        // Example: rows [A, B] and items [C] give [C, A, B] when not appending, [A, B, C] when
        // appending, and [C] on reset.
        mItems.addAll(append ? mItems.size() : 0, items);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return mItems.get(position).getItemViewType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return mCreator.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The same SearchContext goes to every row.
        mItems.get(position).onBindViewHolder(holder, mSearchContext);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }
}
