package com.cydetec.sdk.chatui.conv.chat.postlogin.item;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * One row of the chat shown before login: its view type and how it binds its holder.
 */
public interface IPostLoginChatItem {
    int getItemViewType();

    void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position);
}
