/*
 * Builds and binds the head of the group detail list (view type 0), showing the group's avatar,
 * name and member count from the ConvBean. The GroupConvConfig is stored but binding does not read
 * it.
 */
package com.cydetec.sdk.chatui.conv.group.detail.listitem;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.ConvUiHelper;
import com.cydetec.sdk.chatui.util.ViewHelper;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.net.response.GroupConvConfig;

/**
 * The head of the group detail page: the group's avatar, name and member count.
 */
public class GroupDetaileTopHeader implements IGroupConvDetailListItem {

    /**
     * Read on every bind without a null check, so the constructor needs a non-null conversation.
     */
    private final ConvBean mConvBean;
    private GroupConvConfig mGroupConvConfig;

    public GroupDetaileTopHeader(ConvBean convBean, GroupConvConfig groupConvConfig) {
        mConvBean = convBean;
        mGroupConvConfig = groupConvConfig;
    }

    public void setGroupConvConfig(GroupConvConfig groupConvConfig) {
        mGroupConvConfig = groupConvConfig;
    }

    @Override
    public int getItemType() {
        // Also the view type; it keeps the header apart from the member (1) and settings (2)
        // parts.
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return new RecyclerView.ViewHolder(inflater.inflate(R.layout.chatui_item_group_detail_header, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(Context context, RecyclerView.ViewHolder holder) {
        View view = holder.itemView;
        // The avatar is loaded at the detail-page avatar size in both width and height.
        ConvUiHelper.loadAvatar(context, mConvBean.avatarUrl, (ImageView) ViewHelper.findView(view, R.id.chatui_group_header_avatar),
                R.dimen.chatui_contacts_detaile_avatar_size, R.dimen.chatui_contacts_detaile_avatar_size, false);
        ((TextView) ViewHelper.findView(view, R.id.chatui_group_header_name)).setText(mConvBean.name);
        ((TextView) ViewHelper.findView(view, R.id.chatui_group_header_count)).setText(context.getString(
                R.string.chatui_group_detail_member_count, mConvBean.members == null ? 0 : mConvBean.members.size()));
    }
}
