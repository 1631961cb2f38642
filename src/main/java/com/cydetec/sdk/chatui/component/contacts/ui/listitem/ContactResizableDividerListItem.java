/*
 * A group-level divider row of the contacts list whose height is set for each instance. getView
 * reuses or inflates the divider layout and writes the stored pixel height into its layout params
 * on every bind. It has no children, so getChildrenCount returns 0 and the child accessors throw
 * AssertionError.
 */
package com.cydetec.sdk.chatui.component.contacts.ui.listitem;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.component.contacts.ui.childlist.IContactListChildItem;

import java.util.List;

/**
 * 调节高度的分割线
 */
public class ContactResizableDividerListItem implements IContactListItem {

    private final int mDividerHeightPixel;

    public ContactResizableDividerListItem(int dividerHeightPixel) {
        mDividerHeightPixel = dividerHeightPixel;
    }

    @Override
    public int getItemType() {
        return 2;
    }

    @Override
    public View getView(LayoutInflater inflater, int groupViewHolderPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.chatui_contacts_list_resizable_divider_item, parent, false);
        }
        // The height is rewritten on every bind because a recycled divider view may come from an
        // item with a different height.
        ViewGroup.LayoutParams params = convertView.getLayoutParams();
        params.height = mDividerHeightPixel;

        return convertView;
    }

    @Override
    public int getChildrenCount() {
        return 0;
    }

    @Override
    public IContactListChildItem getChild(int i) {
        // Callers must check getChildrenCount, which is 0, before asking for a child; any call
        // here fails.
        throw new AssertionError("this item do not have child");
    }

    @Override
    public List<IContactListChildItem> getChildren() {
        throw new AssertionError("this item do not have child");
    }

    @Override
    public String getGroupItemName() {
        return null;
    }

    @Override
    public String getGroupId() {
        return null;
    }

}
