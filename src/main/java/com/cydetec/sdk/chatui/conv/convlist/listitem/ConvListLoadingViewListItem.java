/*
 * Supplies the conversation list's loading row: a static factory inflates the loading layout into
 * a bare holder, and the row reports view type 2.
 */
package com.cydetec.sdk.chatui.conv.convlist.listitem;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.sdk.chatui.R;

/**
 * The list is loading.
 */
public class ConvListLoadingViewListItem implements IConvListItem {

    public static RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return new RecyclerView.ViewHolder(inflater.inflate(R.layout.chatui_item_conv_list_loading, parent, false)) {
        };
    }

    @Override
    public int getItemViewType() {
        // 2 is the loading code in IConvListItem's view-type numbering, so it must match the type
        // used to choose this holder.
        return 2;
    }
}
