/*
 * Drives a RecyclerView over its own copy of the items. setDatas replaces the copy and redraws
 * every row, and each bound row forwards taps with its item to the listener.
 */
package com.cydetec.sdk.chatui.conv.chat.chatfunc;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.chat.adapter.OnViewHolderItemClickListener;
import com.cydetec.sdk.chatui.conv.redpoint.handler.FunctionItemRedPoint;
import com.cydetec.sdk.im.bean.ConvBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The quick bar above the chat input: one tappable name per item, with its "new" mark.
 */
public class ChatQuickFunctionAdapter extends RecyclerView.Adapter<ChatQuickFunctionAdapter.ViewHolder> {
    private final Context mContext;
    private final OnViewHolderItemClickListener<ChatFunctionItem> mListener;
    /**
     * This is an owned copy: changes to the list passed to setDatas do not show until setDatas is
     * called again.
     */
    private final List<ChatFunctionItem> mDatas = new ArrayList<>();

    public ChatQuickFunctionAdapter(Context context, ConvBean convBean, OnViewHolderItemClickListener<ChatFunctionItem> listener) {
        mContext = context;
        mListener = listener;
    }

    public void setDatas(List<ChatFunctionItem> datas) {
        mDatas.clear();
        // Null clears the bar rather than failing.
        if (datas != null) {
            mDatas.addAll(datas);
        }
        // Rebinds every row, since the adapter does not track which ones changed.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.chatui_item_chat_quick_function, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final ChatFunctionItem item = mDatas.get(position);
        holder.mName.setText(item.text);
        // Visible only if needMarkNew is set and the red-point record for itemId is unread.
        holder.mRedPoint.setVisibility(item.needMarkNew && !new FunctionItemRedPoint(item.itemId).isRead() ? View.VISIBLE : View.GONE);
        // Set again on every bind so that a recycled row reports the item it now shows, not the
        // one it showed before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null listener, taps do nothing.
                if (mListener != null) {
                    mListener.onItemClick(v, item);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView mName;
        final View mRedPoint;

        ViewHolder(View itemView) {
            super(itemView);
            // Looked up once per holder so binding avoids repeated view searches.
            mName = itemView.findViewById(R.id.tv_quick_function_name);
            mRedPoint = itemView.findViewById(R.id.view_quick_function_red_point);
        }
    }
}
