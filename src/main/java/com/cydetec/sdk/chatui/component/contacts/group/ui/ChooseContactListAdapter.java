/*
 * Backs the contact picker list: setDatas copies the given users into datalist and redraws, and
 * each bound row shows name, organization and avatar with a checkbox. The
 * OnContactsSelectionStatusChangeListener owns the selection. The adapter asks it isUserSelected
 * on each bind and calls onSelectionStatusChanged on each tap, undoing the tick when that call
 * returns false. When the list is empty and showEmptyView(true) was called, one placeholder row is
 * shown instead. getPositionForSection maps an index letter to a row for jumping by initial.
 */
package com.cydetec.sdk.chatui.component.contacts.group.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.component.contacts.group.OnContactsSelectionStatusChangeListener;
import com.cydetec.sdk.chatui.component.contacts.ui.ContactsUiHelper;
import com.cydetec.sdk.chatui.conv.ConvUiHelper;
import com.cydetec.sdk.chatui.util.CharacterParserUtil;
import com.cydetec.sdk.chatui.util.ToastUtil;
import com.cydetec.sdk.chatui.util.ViewHelper;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Function:选择联系人弹窗列表item适配器
 */

public class ChooseContactListAdapter extends RecyclerView.Adapter<ChooseContactListAdapter.ItemVIewHolder> {

    public interface OnItemClick {
        void onClick(ShortUserInfo userInfo);
    }

    /**
     * Adapter's own copy of the rows; changes to the caller's list do not show until setDatas is
     * called again.
     */
    private List<ShortUserInfo> datalist = new ArrayList<>();
    private Context mContext;
    /**
     * May be null; then the checked state is not restored on bind and taps are not reported.
     */
    private OnContactsSelectionStatusChangeListener mOnContactsSelectionStatusChangeListener;

    public ChooseContactListAdapter(Context context, OnContactsSelectionStatusChangeListener listener) {
        mContext = context;
        mOnContactsSelectionStatusChangeListener = listener;
    }

    /**
     * A null or empty list clears all rows; with the placeholder enabled, getItemCount then
     * reports one row.
     */
    public void setDatas(List<ShortUserInfo> list) {
        datalist.clear();
        if (list != null && !list.isEmpty()) {
            datalist.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * 根据首字母位置获取对应的position
     */
    public int getPositionForSection(int section) {
        // Linear scan in list order, returning the first match; that row starts the section only
        // if rows are grouped by initial.
        for (int i = 0; i < datalist.size(); i++) {
            String name = ConvUiHelper.getPeerDisplayName(datalist.get(i));
            // 正常不会为空
            if (TextUtils.isEmpty(name)) {
                name = mContext.getResources().getString(R.string.chatui_unknown_user);
            }
            // The key is the first character of getSelling's result, uppercased; e.g. a result
            // starting with "z" gives "Z", while a digit or symbol becomes "#" below.
            String firstJianpin = CharacterParserUtil.getInstance().getSelling(name).substring(0, 1).toUpperCase();
            if (!firstJianpin.matches("[A-Z]")) {
                firstJianpin = "#";
            }
            char firstChar = firstJianpin.toUpperCase().charAt(0);
            // section is an int compared with the char's code, so callers pass a letter such as
            // 'Z' or '#'; -1 means no row matched.
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }


    @Override
    public ItemVIewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_EMPTY) {
            // 空布局
            return new ItemVIewHolder(getEmptyItemView(parent));
        }
        View view = LayoutInflater.from(mContext).inflate(R.layout.chatui_item_contacts, parent, false);
        return new ItemVIewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ItemVIewHolder holder, final int position) {
        // The placeholder row has no user to bind, and datalist.get(0) would fail on the empty
        // list.
        if (isEmptyPosition(position)) {
            // 空布局
            return;
        }
        final ShortUserInfo userInfo = datalist.get(position);
        ContactsUiHelper.setupUserName(userInfo, holder.userNameTextView);
        ContactsUiHelper.setupOrgName(userInfo, holder.orgNameTextView);
        //头像
        ConvUiHelper.loadAvatar(mContext, userInfo.avatar, holder.avatarImageView,
                R.dimen.chatui_contacts_list_avatar_size,
                R.dimen.chatui_contacts_list_avatar_size,
                false);
        // Tapping anywhere on the row acts like tapping the checkbox: performClick toggles it and
        // then runs its click listener, so both paths share one selection check.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.selectedCheckBox.performClick();
            }
        });
        setupSelectionCheckbox(userInfo, holder.selectedCheckBox);
    }

    private void setupSelectionCheckbox(final ShortUserInfo userInfo, final CheckBox checkBox) {
        // Re-enabled on every bind because holders are recycled between rows.
        checkBox.setEnabled(true);
        if (mOnContactsSelectionStatusChangeListener == null) {
            return;
        }
        // Checked state comes from the listener, not the view, so a recycled checkbox shows the
        // selection of the user now bound.
        checkBox.setChecked(mOnContactsSelectionStatusChangeListener.isUserSelected(userInfo.ucid));
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 选择被拒绝时提示并取消勾选
                if (!mOnContactsSelectionStatusChangeListener.onSelectionStatusChanged(userInfo, checkBox.isChecked())) {
                    ToastUtil.toast(mContext, R.string.chatui_contacts_select_too_many);
                    checkBox.setChecked(false);
                }
            }
        });
    }

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_EMPTY = 1;
    private boolean showEmptyView = false;

    private View getEmptyItemView(ViewGroup parent) {
        return LayoutInflater.from(mContext).inflate(R.layout.chatui_item_group_member_empty, parent, false);
    }

    private boolean isEmptyPosition(int position) {
        int count = datalist != null ? datalist.size() : 0;
        return position == 0 && showEmptyView && count == 0;
    }

    public void showEmptyView(boolean showEmptyView) {
        if (showEmptyView != this.showEmptyView) {
            this.showEmptyView = showEmptyView;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (isEmptyPosition(position)) {
            return TYPE_EMPTY;
        }
        return TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        // Data rows win over the placeholder: e.g. 3 users give 3; an empty list gives 1 with
        // showEmptyView on, else 0.
        int count = (datalist != null ? datalist.size() : 0);
        if (count > 0) {
            return count;
        }
        if (showEmptyView) {
            return 1;
        }
        return 0;
    }

    static class ItemVIewHolder extends RecyclerView.ViewHolder {
        final TextView userNameTextView;
        final ImageView avatarImageView;
        final TextView orgNameTextView;
        final CheckBox selectedCheckBox;

        public ItemVIewHolder(View itemView) {
            super(itemView);
            avatarImageView = ViewHelper.findView(itemView, R.id.chatui_iv_contacts_avatar);
            userNameTextView = ViewHelper.findView(itemView, R.id.chatui_tv_contacts_user_name);
            orgNameTextView = ViewHelper.findView(itemView, R.id.chatui_tv_contacts_org_name);
            selectedCheckBox = ViewHelper.findView(itemView, R.id.chatui_group_create_cb_select);
        }
    }
}
