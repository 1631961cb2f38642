/*
 * One list row for a single user in the org list, holding that user and the operations callback
 * that row actions go to. The static onCreateViewHolder builds the row view for view type 1, and
 * onBindViewHolder fills in name, org name and avatar and wires the clicks. The item itself
 * listens to the call and chat buttons, and a tap on the row opens the user detail.
 */
package com.cydetec.sdk.chatui.component.contacts.org.listitem;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.component.contacts.ui.ContactsOperationCallback;
import com.cydetec.sdk.chatui.component.contacts.ui.ContactsUiHelper;
import com.cydetec.sdk.chatui.conv.ConvUiHelper;
import com.cydetec.sdk.chatui.util.ContactsUtil;
import com.cydetec.sdk.chatui.util.ViewHelper;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

public class OrgUserListItem implements IOrgListItem, View.OnClickListener {
    private final ShortUserInfo mUserInfo;
    private final ContactsOperationCallback mCallback;

    public OrgUserListItem(ShortUserInfo userInfo, ContactsOperationCallback callback) {
        mUserInfo = userInfo;
        mCallback = callback;
    }

    public static RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.chatui_item_org_user, parent, false);
        return new OrgUserItemViewHolder(itemView);
    }

    /**
     * The holder must come from this class's onCreateViewHolder, since it is cast to
     * OrgUserItemViewHolder; listeners are set on every bind because holders are reused across
     * items and would otherwise keep the previous item's user.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, Object loadAvatarTag) {
        OrgUserItemViewHolder userItemViewHolder = (OrgUserItemViewHolder) holder;
        ContactsUiHelper.setupUserName(mUserInfo, userItemViewHolder.userNameTextView);
        ContactsUiHelper.setupOrgName(mUserInfo, userItemViewHolder.orgNameTextView);
        userItemViewHolder.callPhoneButton.setOnClickListener(this);
        // Hidden when ContactsUtil finds no phone number, so the call action is offered only for
        // users it accepts.
        userItemViewHolder.callPhoneButton.setVisibility(
                ContactsUtil.hasPhoneNumber(mUserInfo) ? View.VISIBLE : View.GONE);
        userItemViewHolder.goToChatButton.setOnClickListener(this);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallback.goToUserDetail(mUserInfo);
            }
        });

        ConvUiHelper.loadAvatar(
                userItemViewHolder.itemView.getContext(),
                mUserInfo.avatar,
                userItemViewHolder.avatarImageView,
                R.dimen.chatui_contacts_list_avatar_size,
                R.dimen.chatui_contacts_list_avatar_size,
                false);
    }

    @Override
    public void onClick(View v) {
        // Both buttons share this listener, so the view id picks the action; any other id does
        // nothing.
        int id = v.getId();
        if (id == R.id.chatui_ib_contacts_call_phone) {
            mCallback.makePhoneCall(mUserInfo);

        } else if (id == R.id.chatui_ib_contacts_send_msg) {
            mCallback.goToUserChat(mUserInfo);

        }
    }

    @Override
    public int getItemViewType() {
        // View type for user rows; it pairs with this class's onCreateViewHolder.
        return 1;
    }

    /**
     * Looks up the row's views once per holder, so binds don't search the view tree again.
     */
    private static class OrgUserItemViewHolder extends RecyclerView.ViewHolder {
        final ImageView avatarImageView;
        final TextView userNameTextView;
        final TextView orgNameTextView;
        final ImageButton callPhoneButton;
        final ImageButton goToChatButton;

        public OrgUserItemViewHolder(View itemView) {
            super(itemView);
            avatarImageView = ViewHelper.findView(itemView, R.id.chatui_iv_contacts_avatar);
            userNameTextView = ViewHelper.findView(itemView, R.id.chatui_tv_contacts_user_name);
            orgNameTextView = ViewHelper.findView(itemView, R.id.chatui_tv_contacts_org_name);
            callPhoneButton = ViewHelper.findView(itemView, R.id.chatui_ib_contacts_call_phone);
            goToChatButton = ViewHelper.findView(itemView, R.id.chatui_ib_contacts_send_msg);
        }
    }
}
