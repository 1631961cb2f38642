/*
 * Fills a grid page from an item list kept by reference, reusing a cell whenever the grid hands
 * one back.
 */
package com.cydetec.sdk.chatui.conv.chat.chatfunc;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.redpoint.handler.FunctionItemRedPoint;
import com.cydetec.sdk.chatui.util.CydetecImageLoader;
import com.cydetec.sdk.chatui.util.ViewHelper;

import java.util.List;

/**
 * One page of the more-functions panel: icon, name and the "new" mark of each item.
 */
public class ChatNewFunctionAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<ChatFunctionItem> mItems;

    public ChatNewFunctionAdapter(Context context, List<ChatFunctionItem> items) {
        mContext = context;
        mItems = items;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public ChatFunctionItem getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Rows have no id of their own, so the position serves as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A cell is inflated only when no recycled one is offered. A recycled cell has its
            // name, icon and dot all reset below, so nothing stale survives.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.chatui_item_chat_function, parent, false);
        }
        ChatFunctionItem item = getItem(position);
        TextView text = ViewHelper.findView(convertView, R.id.tv_function_name);
        ImageView icon = ViewHelper.findView(convertView, R.id.iv_function_icon);
        View redPoint = ViewHelper.findView(convertView, R.id.view_function_red_point);
        text.setText(item.text);
        CydetecImageLoader.loadCenterCrop(mContext, item.icon, R.drawable.chatui_default_image, R.drawable.chatui_default_image, icon);
        // The dot shows only when the item asks for a new mark and the red-point record for its
        // itemId is not yet read; if either condition fails, the dot is hidden.
        redPoint.setVisibility(item.needMarkNew && !new FunctionItemRedPoint(item.itemId).isRead() ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
