/*
 * Shows the search box row at the top of the conversation list. Binding installs a click listener
 * that opens the contact search page through the SDK's jump dependency. The row carries no
 * conversation, so the interface defaults for the conversation and unread state apply.
 */
package com.cydetec.sdk.chatui.conv.convlist.listitem;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.component.contacts.search.SearchContext;
import com.cydetec.sdk.chatui.init.ChatUiSdk;

/**
 * The search box on top of the list; a tap opens the search page.
 */
public class ConvListSearchViewListItem implements IConvListItem {

    public static RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the inflated
        // row.
        return new RecyclerView.ViewHolder(inflater.inflate(R.layout.chatui_item_conv_list_search, parent, false)) {
        };
    }

    @Override
    public int getItemViewType() {
        // This must match the search entry of the list adapter's view-type table, or the wrong
        // holder is built for this row.
        return 3;
    }

    @Override
    public void onBindViewHolder(final Context activityContext, Context pluginContext, RecyclerView.ViewHolder holder,
                                 int position, SearchContext searchContext) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity context is used, not the plugin context, because it is the one that
                // starts the search page.
                ChatUiSdk.getChatJumpActivityDependency().jumpToContactSearchActivity(activityContext);
            }
        });
    }
}
