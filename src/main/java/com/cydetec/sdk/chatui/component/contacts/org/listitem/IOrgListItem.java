package com.cydetec.sdk.chatui.component.contacts.org.listitem;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A row of the organisation list; getItemViewType picks its holder.
 */
public interface IOrgListItem {
    void onBindViewHolder(RecyclerView.ViewHolder holder, Object loadAvatarTag);

    int getItemViewType();
}
