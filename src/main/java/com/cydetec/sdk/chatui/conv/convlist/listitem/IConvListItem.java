package com.cydetec.sdk.chatui.conv.convlist.listitem;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.sdk.chatui.component.contacts.search.SearchContext;
import com.cydetec.sdk.im.bean.ConvBean;

/**
 * One row of ConversationListAdapter. The view type picks the holder: 0 conversation, 1 empty,
 * 2 loading, 3 search, 4 filter empty, 5 banner, 6 filter bar.
 */
public interface IConvListItem {

    int getItemViewType();

    /** The conversation the row stands for; null for rows that show none. */
    default ConvBean getConvBean() {
        return null;
    }

    default boolean hasUnReadMsg() {
        return false;
    }

    default void onBindViewHolder(Context activityContext, Context pluginContext, RecyclerView.ViewHolder holder,
                                  int position, SearchContext searchContext) {
    }
}
