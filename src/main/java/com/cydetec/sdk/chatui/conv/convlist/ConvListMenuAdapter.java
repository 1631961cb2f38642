/*
 * Feeds the conversation list menu to a RecyclerView. setItems copies a list of ConvListMenuItem
 * into mItems, and each bind puts one item's icon, title, red point and click listener on an
 * inflated menu row. MenuHolder keeps the three child views of a row, so binding needs no view
 * lookups.
 */
package com.cydetec.sdk.chatui.conv.convlist;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.init.ContextHolder;
import com.cydetec.sdk.chatui.util.CydetecImageLoader;
import com.cydetec.sdk.chatui.util.ViewHelper;
import com.cydetec.sdk.im.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 会话列表菜单项对应的adapter
 */
public class ConvListMenuAdapter extends RecyclerView.Adapter<ConvListMenuAdapter.MenuHolder> {

    /**
     * setItems replaces the contents of this list in place rather than swapping the reference.
     */
    List<ConvListMenuItem> mItems = new ArrayList<>();

    public void setItems(List<ConvListMenuItem> items) {
        // An empty input returns early, so the earlier menu stays shown and no refresh is posted.
        if (CollectionUtils.isEmpty(items)) {
            return;
        }
        mItems.clear();
        mItems.addAll(items);
        notifyDataSetChanged();
    }


    @Override
    public MenuHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.chatui_item_conv_menu_list, parent, false);
        return new MenuHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MenuHolder holder, int position) {
        ConvListMenuItem item = mItems.get(position);
        // A non-empty iconUrl takes precedence over the local icon resource. The image loader gets
        // the same grid picture drawable for both of its drawable arguments.
        if (TextUtils.isEmpty(item.iconUrl)) {
            holder.mMenuIcon.setImageResource(item.icon);
        } else {
            CydetecImageLoader
                    .loadCenterInside(ContextHolder.appContext(),
                            item.iconUrl,
                            R.drawable.chatui_icon_gridview_picture_normal,
                            R.drawable.chatui_icon_gridview_picture_normal,
                            holder.mMenuIcon);
        }
        holder.mMenuTitle.setText(item.title);
        // Visibility is set both ways because rows are recycled, and a row reused from a red-point
        // item must be hidden again.
        holder.mMenuRedPoint.setVisibility(item.showRedPoint ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(item.clickListener);
    }


    @Override
    public int getItemCount() {
        return mItems.size();
    }

    static class MenuHolder extends RecyclerView.ViewHolder {
        final ImageView mMenuIcon;
        final TextView mMenuTitle;
        final View mMenuRedPoint;

        public MenuHolder(@NonNull View itemView) {
            super(itemView);
            mMenuIcon = ViewHelper.findView(itemView, R.id.menu_icon);
            mMenuTitle = ViewHelper.findView(itemView, R.id.menu_tv);
            mMenuRedPoint = ViewHelper.findView(itemView, R.id.menu_red_point);
        }
    }

}
