/*
 * Shows a list of LabelItem entries, each in one inflated label view whose selected state mirrors
 * the item's isSelected flag. A tap is passed to the listener with the holder's current position
 * and its item. Nothing here changes isSelected, so a tap shows no visual change until the item is
 * updated and bound again.
 */
package com.cydetec.sdk.chatui.conv.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.chat.adapter.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of selectable labels (block reasons); a selected label is drawn selected.
 */
public class LabelAdapter extends RecyclerView.Adapter<LabelAdapter.ViewHolder> {

    public static class LabelItem {
        public final String label;
        /**
         * Mutable so that selection can change in place; each bind reads it afresh.
         */
        public boolean isSelected;

        public LabelItem(String label, boolean isSelected) {
            this.label = label;
            this.isSelected = isSelected;
        }
    }

    private final Context mContext;
    private List<LabelItem> mItems = new ArrayList<>();
    private OnItemClickListener<LabelItem> mItemClickListener;

    public LabelAdapter(Context context) {
        mContext = context;
    }

    /**
     * Keeps the given list itself rather than a copy, so later edits to it show on the next bind;
     * null becomes an empty list.
     */
    public void setItems(List<LabelItem> items) {
        mItems = items == null ? new ArrayList<LabelItem>() : items;
        notifyDataSetChanged();
    }

    public void setItemClickListener(OnItemClickListener<LabelItem> listener) {
        mItemClickListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the adapter's context rather than the parent's.
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.chatui_item_block_label, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        LabelItem item = mItems.get(position);
        holder.labelView.setText(item.label);
        holder.labelView.setSelected(item.isSelected);
        // A new listener is set on each bind; it reads getAdapterPosition at tap time rather than
        // the bound position, so it stays correct after moves, and it ignores taps on holders with
        // NO_POSITION.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                if (mItemClickListener != null && pos != RecyclerView.NO_POSITION) {
                    mItemClickListener.onItemClick(pos, mItems.get(pos), v);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView labelView;

        ViewHolder(View itemView) {
            super(itemView);
            labelView = itemView.findViewById(R.id.tv_label);
        }
    }
}
