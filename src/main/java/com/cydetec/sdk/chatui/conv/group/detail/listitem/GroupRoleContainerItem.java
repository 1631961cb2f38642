/*
 * Builds and binds one titled block of member avatar tiles (view type 1) for either one role or
 * the members no role took. The title comes from the role name, or for the leftover block from a
 * member count. Each tile opens that member's profile through the chat UI's jump dependency,
 * passing the base profile url given to the constructor.
 */
package com.cydetec.sdk.chatui.conv.group.detail.listitem;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.ConvUiHelper;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.ViewHelper;
import com.cydetec.sdk.chatui.view.FlowLayout;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.net.response.GroupConvConfig;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

import java.util.List;

/**
 * Members of one role (or the remaining members) as avatar tiles under a title; a tile opens the
 * member's profile.
 */
public class GroupRoleContainerItem implements IGroupConvDetailListItem {

    private final String mRoleName;
    /**
     * Iterated and sized on every bind without a null check, so a non-null list has to be given,
     * even if it is empty.
     */
    private final List<ShortUserInfo> mMembers;
    private final String mBaseProfileUrl;
    /**
     * Only matters when mRoleName is empty; it picks the member-count title.
     */
    private boolean mGroupMemberFlag;

    public GroupRoleContainerItem(String roleName, ConvBean convBean, GroupConvConfig groupConvConfig,
                                  List<ShortUserInfo> members, String baseProfileUrl) {
        mRoleName = roleName;
        mMembers = members;
        mBaseProfileUrl = baseProfileUrl;
    }

    /** True for the container of the members that no role took. */
    public void setGroupMemberFlag(boolean groupMemberFlag) {
        mGroupMemberFlag = groupMemberFlag;
    }

    @Override
    public int getItemType() {
        // Also the view type, shared by all role blocks so their holders can be reused for one
        // another.
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return new RecyclerView.ViewHolder(inflater.inflate(R.layout.chatui_item_group_detail_role, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(final Context context, RecyclerView.ViewHolder holder) {
        TextView title = ViewHelper.findView(holder.itemView, R.id.chatui_group_role_title);
        // The title is picked in this order: the role name if it is non-empty, otherwise the
        // members title with the count when mGroupMemberFlag is set, otherwise empty. For example,
        // a null role name, the flag set and 12 members gives the members title filled with 12.
        title.setText(!TextUtils.isEmpty(mRoleName) ? mRoleName : mGroupMemberFlag
                ? context.getString(R.string.chatui_group_detail_members, mMembers.size()) : "");
        FlowLayout container = ViewHelper.findView(holder.itemView, R.id.chatui_group_role_members);
        // Holders are reused, so the tiles from an earlier bind are removed before this block's
        // tiles are added.
        container.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(context);
        // Tiles are added in list order, so the list order is the order on screen.
        for (final ShortUserInfo member : mMembers) {
            View tile = inflater.inflate(R.layout.chatui_item_group_member, container, false);
            ConvUiHelper.loadAvatar(context, member.avatar, (ImageView) ViewHelper.findView(tile, R.id.chatui_group_member_avatar),
                    R.dimen.chatui_contacts_list_avatar_size, R.dimen.chatui_contacts_list_avatar_size, false);
            ((TextView) ViewHelper.findView(tile, R.id.chatui_group_member_name)).setText(ConvUiHelper.getPeerDisplayName(member));
            tile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The member's ucid and type choose the profile; mBaseProfileUrl is passed
                    // along unchanged.
                    ChatUiSdk.getChatJumpActivityDependency().jumpToUserProfileActivity(context, member.ucid,
                            member.type, mBaseProfileUrl);
                }
            });
            container.addView(tile);
        }
    }
}
