package com.cydetec.sdk.chatui.conv.group.detail.listitem;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * One part of the group detail page; each part makes and fills its own holder.
 */
public interface IGroupConvDetailListItem {

    /** Also the part's view type: 0 header, 1 members, 2 settings. */
    int getItemType();

    RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent);

    void onBindViewHolder(Context context, RecyclerView.ViewHolder holder);
}
