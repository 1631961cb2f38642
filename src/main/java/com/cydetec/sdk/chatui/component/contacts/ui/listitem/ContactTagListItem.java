/*
 * Represents one tag group header in the expandable contacts list and owns that group's child
 * rows. getView first recomputes the member count, then binds the name, the count and the expand
 * arrow. In multi-choice mode it also shows a select-all checkbox that hands the whole child list
 * to ContactTagListItemCallback. The group key used for selection is the ContactGroupInfo's
 * group_id when there is one, and otherwise the tag name text. The child accessors read the
 * CopyOnWriteArrayList given to the constructor directly, so changes the caller makes to that list
 * show here.
 */
package com.cydetec.sdk.chatui.component.contacts.ui.listitem;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.component.contacts.bean.ContactGroupInfo;
import com.cydetec.sdk.chatui.component.contacts.ui.childlist.EmptyViewChildItem;
import com.cydetec.sdk.chatui.component.contacts.ui.childlist.IContactListChildItem;
import com.cydetec.sdk.chatui.util.ViewHelper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ContactTagListItem implements IContactListItem {

    private final int mTagId;

    private final CharSequence mTagName;

    /**
     * The list is shared with the caller, not copied. A single EmptyViewChildItem in it marks a
     * group with no members. getChildrenCount dereferences the list, so it must not be null there,
     * though buildGroupNumber allows null.
     */
    private final CopyOnWriteArrayList<IContactListChildItem> mChildItemList;

    private ContactTagListItemCallback mCallback;

    /**
     * Count shown in the header; it is recomputed on every getView.
     */
    private int mTagGroupNum;

    private ContactGroupInfo mGroupInfo;

    /**
     * Member id list from the group info; when it is longer than the child list, its size becomes
     * the count shown.
     */
    private List<String> mSubContactsUserIds;

    public ContactTagListItem(int tagId, CharSequence tagName,
                              CopyOnWriteArrayList<IContactListChildItem> childItemList,
                              ContactGroupInfo mGroupInfo) {
        this(tagId, tagName, childItemList, mGroupInfo, null);
    }

    public ContactTagListItem(int tagId, CharSequence tagName,
                              CopyOnWriteArrayList<IContactListChildItem> childItemList,
                              ContactGroupInfo mGroupInfo,
                              ContactTagListItemCallback callback) {
        this.mTagId = tagId;
        this.mTagName = tagName;
        this.mChildItemList = childItemList;
        this.mCallback = callback;
        this.mGroupInfo = mGroupInfo;
        if (this.mGroupInfo != null) {
            // Without group info, the member id list stays null and only the child list decides
            // the count.
            mSubContactsUserIds = this.mGroupInfo.group_member_list;
        }
    }

    public ContactTagListItem(int tagId, CharSequence tagName, CopyOnWriteArrayList<IContactListChildItem> childItemList) {
        this(tagId, tagName, childItemList, null, null);
    }

    @Override
    public int getItemType() {
        return 1;
    }

    /**
     * The header count is the child list size, 0 when the only child is the empty placeholder, and
     * raised to the member id count if that count is larger. Example: 3 children and 5 member ids
     * give 5. A lone EmptyViewChildItem gives 0 even when member ids exist, because of the early
     * return.
     */
    private void buildGroupNumber() {
        mTagGroupNum = mChildItemList == null ? 0 : mChildItemList.size();
        if (mTagGroupNum == 1) {
            //如果第一个元素是emptyview，那么group元素为0
            IContactListChildItem child = mChildItemList.get(0);
            if (child instanceof EmptyViewChildItem) {
                mTagGroupNum = 0;
                return;
            }
        }
        if (mSubContactsUserIds != null && mSubContactsUserIds.size() > mTagGroupNum) {
            mTagGroupNum = mSubContactsUserIds.size();
        }
    }

    @Override
    public View getView(LayoutInflater inflater, int groupViewHolderPosition,
                        boolean isExpanded, View convertView, ViewGroup parent) {
        // Must run before binding so that the count text reflects the current lists.
        buildGroupNumber();

        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.chatui_contacts_list_tag_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tagNameTextView.setText(mTagName);
        //总是显示
        holder.tagGroupNumberTextView.setVisibility(View.VISIBLE);
        holder.tagGroupNumberTextView.setText("(" + mTagGroupNum + ")");

        int indicatorResId = isExpanded
                ? R.drawable.chatui_contacts_list_arrow_down
                : R.drawable.chatui_contacts_list_arrow_right;
        holder.expandIndicatorImageView.setImageResource(indicatorResId);

        // Hidden by default so that a recycled header from a multi-choice group does not keep its
        // select-all row.
        holder.selectAllLayout.setVisibility(View.GONE);
        // Select-all appears only when there is a callback, the mode is multi-choice, and there is
        // at least one real child rather than the empty placeholder.
        if(mCallback!=null && !mCallback.isContactSingleChoose() && (mChildItemList != null && mChildItemList.size() > 0) && !(mChildItemList.get(0) instanceof EmptyViewChildItem) ){
            holder.selectAllLayout.setVisibility(View.VISIBLE);
            // The checked state comes from the callback on every bind, keyed by the same id that
            // getGroupId returns.
            holder.selectAllCheckBoxView.setChecked(mCallback.isContactGroupSelected(mGroupInfo==null?String.valueOf(mTagName):mGroupInfo.group_id));
            holder.selectAllCheckBoxView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A CheckBox has already toggled itself when onClick runs, so isChecked gives
                    // the new state.
                    mCallback.onContactGroupSelectionStatusChanged(mChildItemList, holder.selectAllCheckBoxView,holder.selectAllCheckBoxView.isChecked());
                }
            });
            // A tap anywhere on the row is forwarded to the checkbox, so both paths toggle it and
            // reach the same listener.
            holder.selectAllLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    holder.selectAllCheckBoxView.performClick();
                }
            });
        }
        return convertView;
    }

    public String getTagName() {
        return String.valueOf(mTagName);
    }

    @Override
    public int getChildrenCount() {
        return mChildItemList.size();
    }

    @Override
    public IContactListChildItem getChild(int i) {
        return mChildItemList.get(i);
    }

    @Override
    public List<IContactListChildItem> getChildren() {
        return mChildItemList;
    }

    @Override
    public String getGroupItemName() {
        // Unlike getTagName, which yields "null" for a null tag name, this throws
        // NullPointerException.
        return mTagName.toString();
    }

    @Override
    public String getGroupId() {
        // This is the same key that the select-all checkbox uses for its checked state.
        return mGroupInfo == null ? String.valueOf(mTagName) : mGroupInfo.group_id;
    }

    public ContactGroupInfo getContactGroupInfo(){
        return mGroupInfo;
    }

    @Override
    public String toString() {
        return "ContactTagListItem{" +
                "mTagId=" + mTagId +
                ", mTagName=" + mTagName +
                ", mChildItemList=" + mChildItemList +
                '}';
    }

    private static class ViewHolder {

        final TextView tagNameTextView;

        final ImageView expandIndicatorImageView;

        final TextView tagGroupNumberTextView;
        final LinearLayout selectAllLayout;
        final CheckBox selectAllCheckBoxView;

        ViewHolder(View convertView) {
            tagNameTextView = ViewHelper.findView(convertView, R.id.chatui_tv_contacts_tag_name);
            expandIndicatorImageView = ViewHelper.findView(convertView, R.id.chatui_iv_contacts_group_indicator);
            tagGroupNumberTextView = ViewHelper.findView(convertView, R.id.chatui_tv_contacts_group_num);

            selectAllLayout = ViewHelper.findView(convertView,R.id.select_all_layout);
            selectAllCheckBoxView = ViewHelper.findView(convertView,R.id.chatui_all_select_cb_select);
        }
    }

}
