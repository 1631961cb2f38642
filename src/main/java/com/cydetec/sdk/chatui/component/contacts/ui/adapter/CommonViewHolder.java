/*
 * Wraps an inflated row and caches its child views by id, so repeated binds skip findViewById.
 */
package com.cydetec.sdk.chatui.component.contacts.ui.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A row of a CommonAdapter, finding its views by id once.
 */
public class CommonViewHolder extends RecyclerView.ViewHolder {
    private final SparseArray<View> mViews = new SparseArray<>();

    public CommonViewHolder(View itemView) {
        super(itemView);
    }

    public static CommonViewHolder createViewHolder(Context context, ViewGroup parent, int layoutId) {
        // Inflated against the parent for its layout params but not attached; RecyclerView
        // attaches it.
        return new CommonViewHolder(LayoutInflater.from(context).inflate(layoutId, parent, false));
    }

    public View getView(int viewId) {
        View view = mViews.get(viewId);
        // A stored null reads as absent, so an id not in the row is searched again on each call.
        if (view == null) {
            view = itemView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return view;
    }
}
