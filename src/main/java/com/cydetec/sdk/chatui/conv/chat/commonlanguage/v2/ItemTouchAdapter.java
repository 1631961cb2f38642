package com.cydetec.sdk.chatui.conv.chat.commonlanguage.v2;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A list whose rows can be dragged to another place.
 */
public interface ItemTouchAdapter {
    void onItemMove(RecyclerView recyclerView, RecyclerView.ViewHolder fromHolder, RecyclerView.ViewHolder toHolder);

    void onItemDismiss(int position);
}
