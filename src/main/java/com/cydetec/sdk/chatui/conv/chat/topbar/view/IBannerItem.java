package com.cydetec.sdk.chatui.conv.chat.topbar.view;

import androidx.recyclerview.widget.RecyclerView;

/**
 * One entry of a looping banner: its view type and how it binds its holder.
 */
public interface IBannerItem<T> {
    int getItemType();

    void convert(RecyclerView.ViewHolder holder, T item, int position);
}
