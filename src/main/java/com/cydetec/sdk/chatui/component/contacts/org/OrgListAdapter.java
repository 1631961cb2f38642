/*
 * Shows organisation users in a RecyclerView, and falls back to a single state row, loading or
 * empty, whenever mItems is empty. The item list and mState are set through showLoadingView,
 * showEmptyView and setItems, and each of them redraws the whole list.
 */
package com.cydetec.sdk.chatui.component.contacts.org;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.component.contacts.org.listitem.IOrgListItem;
import com.cydetec.sdk.chatui.component.contacts.org.listitem.OrgUserListItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The users of an organisation, or a single loading or empty row.
 */
public class OrgListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * These two view types are kept for the state row, so an IOrgListItem that reported 2 or 3 as
     * its type would get a state row.
     */
    private static final int TYPE_LOADING = 2;
    private static final int TYPE_EMPTY = 3;

    private final Object mLoadAvatarTag;
    private final List<IOrgListItem> mItems = new ArrayList<>();
    /**
     * Which state row shows while mItems is empty. It starts as the empty row and is left
     * unchanged when setItems adds rows.
     */
    private int mState = TYPE_EMPTY;

    public OrgListAdapter(Object loadAvatarTag) {
        mLoadAvatarTag = loadAvatarTag;
    }

    public void showLoadingView() {
        mItems.clear();
        mState = TYPE_LOADING;
        notifyDataSetChanged();
    }

    public void showEmptyView() {
        mItems.clear();
        mState = TYPE_EMPTY;
        notifyDataSetChanged();
    }

    /** null or no items shows the empty row. */
    public void setItems(List<IOrgListItem> items) {
        if (items == null || items.isEmpty()) {
            showEmptyView();
            return;
        }
        mItems.clear();
        mItems.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // With no items, the single row at position 0 takes mState as its type.
        return mItems.isEmpty() ? mState : mItems.get(position).getItemViewType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_LOADING || viewType == TYPE_EMPTY) {
            // The text is fixed at creation, since the view type already says which state row this
            // is; binding does nothing for it.
            TextView view = (TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.chatui_item_org_state, parent, false);
            view.setText(viewType == TYPE_LOADING ? R.string.chatui_loadmore_state_loading : R.string.chatui_single_search_result_empty_prompt);
            return new RecyclerView.ViewHolder(view) {
            };
        }
        // Every other view type is taken to be a user row.
        return OrgUserListItem.onCreateViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (!mItems.isEmpty()) {
            mItems.get(position).onBindViewHolder(holder, mLoadAvatarTag);
        }
    }

    @Override
    public int getItemCount() {
        // Never 0: an empty list still shows one state row.
        return mItems.isEmpty() ? 1 : mItems.size();
    }
}
