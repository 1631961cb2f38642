/*
 * Shows the choices of one card-11 block in a RecyclerView, each as text that is selected when its
 * status is 1. The adapter keeps its own copy of the list given to setItems, and getItems returns
 * that live copy, so a click listener can change an item's status in place. After the listener
 * runs, the whole list is redrawn so the new selection shows. itemLayoutResId is the hook a
 * subclass overrides for another row layout, which must still contain tv_block_text.
 */
package com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.bean.CardBlockItem;
import com.cydetec.sdk.chatui.conv.chat.adapter.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The choices of a card-11 block as tabs; the chosen one (status 1) is shown selected.
 */
class UniversalCardElevenCardSwitchBlockAdapter extends RecyclerView.Adapter<UniversalCardElevenCardSwitchBlockAdapter.ViewHolder> {
    private final Context mContext;
    /**
     * A copy owned by the adapter; setItems replaces its contents but never the list object, so a
     * reference from getItems stays valid.
     */
    private final List<CardBlockItem> mItems = new ArrayList<>();
    private OnItemClickListener<CardBlockItem> mItemClickListener;

    UniversalCardElevenCardSwitchBlockAdapter(Context context) {
        mContext = context;
    }

    protected int itemLayoutResId() {
        return R.layout.chatui_chat_item_card_block_switch;
    }

    void setItemClickListener(OnItemClickListener<CardBlockItem> listener) {
        mItemClickListener = listener;
    }

    List<CardBlockItem> getItems() {
        return mItems;
    }

    void setItems(List<CardBlockItem> items) {
        mItems.clear();
        // A null list leaves the adapter empty instead of failing.
        if (items != null) {
            mItems.addAll(items);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(itemLayoutResId(), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        final CardBlockItem item = mItems.get(position);
        holder.mText.setText(item.text);
        // Status 1 is the only value shown as selected; any other value unselects the row.
        holder.mText.setSelected(item.status == 1);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    // The position is read at click time rather than taken from the bind, since
                    // rows may have moved. It can be NO_POSITION (-1) while a layout change is
                    // pending.
                    mItemClickListener.onItemClick(holder.getAdapterPosition(), item, v);
                    // Every row is redrawn because the listener may have changed the status of any
                    // item. Without a listener a tap does nothing.
                    notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView mText;

        ViewHolder(View itemView) {
            super(itemView);
            mText = itemView.findViewById(R.id.tv_block_text);
        }
    }
}
