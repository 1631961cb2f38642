/*
 * Feeds the group detail page's RecyclerView from a list of items, each giving its own view type,
 * holder and binding. The adapter holds only the list and the context passed to binding.
 */
package com.cydetec.sdk.chatui.conv.group.detail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.sdk.chatui.conv.group.detail.listitem.IGroupConvDetailListItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The parts of the group detail page, in the order given.
 */
public class GroupConvDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context mContext;
    private final LayoutInflater mInflater;
    private final List<IGroupConvDetailListItem> mDataList = new ArrayList<>();

    public GroupConvDetailAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the whole list and redraws; dataList must be non-null.
     */
    public void updateDataList(List<IGroupConvDetailListItem> dataList) {
        mDataList.clear();
        mDataList.addAll(dataList);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return mDataList.get(position).getItemType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The first item with the requested type builds the holder, so items sharing a type must
        // build the same kind of holder.
        for (IGroupConvDetailListItem item : mDataList) {
            if (item.getItemType() == viewType) {
                return item.onCreateViewHolder(mInflater, parent);
            }
        }
        // Reached only if a type is asked for that no current item has.
        throw new AssertionError("unknown view type = " + viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Binding is left to the item at that position, which gets the adapter's context.
        mDataList.get(position).onBindViewHolder(mContext, holder);
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }
}
