/*
 * Lists the members of one contact group for editing. setDatas copies a new member list, while add
 * and del change single rows with item-level notifications so RecyclerView can animate them. A tap
 * on a row calls the ContactsOperationCallback to open a chat with that user. A long press offers
 * a one-item delete menu whose choice posts a ContactGroupMemberEvent on the SDK event bus instead
 * of removing the row, so the list only shrinks when del is called. The call and chat buttons in
 * the row layout stay hidden.
 */
package com.cydetec.sdk.chatui.component.contacts.group.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.component.contacts.group.event.ContactGroupMemberEvent;
import com.cydetec.sdk.chatui.component.contacts.ui.ContactsOperationCallback;
import com.cydetec.sdk.chatui.component.contacts.ui.ContactsUiHelper;
import com.cydetec.sdk.chatui.conv.ConvUiHelper;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.ViewHelper;
import com.cydetec.sdk.chatui.view.MyAlertDialog;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Function:编辑群成员列表adapter
 */

public class EditGroupAdapter extends RecyclerView.Adapter<EditGroupAdapter.ViewHolder> {

    /**
     * Owned copy of the rows; between setDatas calls, add and del are the only ways to change
     * them.
     */
    private final List<ShortUserInfo> mDataList = new ArrayList<>();
    private final Context mContext;
    private ContactsOperationCallback mCallback;

    public EditGroupAdapter(Context context, ContactsOperationCallback callback) {
        mContext = context;
        mCallback = callback;
    }

    public void setDatas(List<ShortUserInfo> list) {
        mDataList.clear();
        if (CollectionUtil.isNotEmpty(list)) {
            mDataList.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Appends at the end and notifies that single index, e.g. with 4 rows the new user lands at
     * index 4.
     */
    public void add(ShortUserInfo userInfo) {
        mDataList.add(userInfo);
        notifyItemInserted(mDataList.size() - 1);
    }

    /**
     * Matches by ucid, not object identity, and removes only the first match; TextUtils.equals
     * treats two null ucids as equal. If no row matches, nothing changes and no notification is
     * sent.
     */
    public void del(ShortUserInfo userInfo) {
        for (int i = 0; i < mDataList.size(); i ++) {
            if (TextUtils.equals(mDataList.get(i).ucid, userInfo.ucid)) {
                mDataList.remove(i);
                // Notified with the index the row had, so later rows shift up by one.
                notifyItemRemoved(i);
                return;
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.chatui_contacts_list_tag_child_item, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Captured as final so the click and long-click listeners act on this row's user; both
        // listeners are reset on every bind of a recycled holder.
        final ShortUserInfo mUserInfo = mDataList.get(position);
        //昵称
        ContactsUiHelper.setupUserName(mUserInfo, holder.userNameTextView);
        //组织名
        ContactsUiHelper.setupOrgName(mUserInfo, holder.orgNameTextView);
        // 跳转聊天按钮
        holder.goToChatButton.setVisibility(View.GONE);
        //头像
        ConvUiHelper.loadAvatar(mContext, mUserInfo.avatar, holder.avatarImageView,
                R.dimen.chatui_contacts_list_avatar_size,
                R.dimen.chatui_contacts_list_avatar_size,
                false);

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                CharSequence[] items = {mContext.getResources().getString(R.string.chatui_delete)};
                new MyAlertDialog(mContext).setIcon(R.drawable.chatui_common_icon_alert_prompt)
                        .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the delete request is published; the row stays until del removes
                        // it.
                        ChatUiSdk.getEventBus().post(new ContactGroupMemberEvent(mUserInfo, 1));
                    }
                }).show();
                return true;
            }
        });
        // 去聊天界面
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallback.goToUserChat(mUserInfo);
            }
        });

        holder.goToChatButton.setVisibility(View.GONE); // 分组编辑页面屏蔽跳转聊天窗口
        holder.callPhoneButton.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView userNameTextView;
        final ImageView avatarImageView;
        final TextView orgNameTextView;
        final ImageButton callPhoneButton;
        final ImageButton goToChatButton;

        private ViewHolder(View itemView) {
            super(itemView);
            avatarImageView = ViewHelper.findView(itemView, R.id.chatui_iv_contacts_avatar);
            userNameTextView = ViewHelper.findView(itemView, R.id.chatui_tv_contacts_user_name);
            orgNameTextView = ViewHelper.findView(itemView, R.id.chatui_tv_contacts_org_name);
            callPhoneButton = ViewHelper.findView(itemView, R.id.chatui_ib_contacts_call_phone);
            goToChatButton = ViewHelper.findView(itemView, R.id.chatui_ib_contacts_send_msg);
        }
    }
}
