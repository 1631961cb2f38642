/*
 * Base type for the top-bar entry holders; it adds nothing to RecyclerView.ViewHolder.
 */
package com.cydetec.sdk.chatui.conv.chat.topbar.view;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holder of one top-bar entry.
 */
public class TopBarBaseViewHolder extends RecyclerView.ViewHolder {
    public TopBarBaseViewHolder(View itemView) {
        super(itemView);
    }
}
