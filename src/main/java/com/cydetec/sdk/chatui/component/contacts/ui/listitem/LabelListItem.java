package com.cydetec.sdk.chatui.component.contacts.ui.listitem;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.component.contacts.ui.childlist.IContactListChildItem;

import java.util.List;

/**
 * A label row. Its text view can be taken out to stick above the list (getStickerView) and put
 * back (restoreListDataView); the row keeps its height meanwhile.
 */
public class LabelListItem implements IContactListItem {
    private final int mTagId;
    private final String mText;
    private ViewGroup mContainer;
    private View mStickerView;

    public LabelListItem(int tagId, String text) {
        mTagId = tagId;
        mText = text;
    }

    public int getmTagId() {
        return mTagId;
    }

    @Override
    public int getItemType() {
        return 4;
    }

    @Override
    public View getView(LayoutInflater inflater, int groupViewHolderPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.chatui_contacts_list_label_item, parent, false);
        }
        mContainer = (ViewGroup) convertView;
        if (mContainer.getChildCount() > 0) {
            mStickerView = mContainer.getChildAt(0);
        }
        if (mStickerView != null) {
            ((TextView) mStickerView).setText(mText);
        }
        return convertView;
    }

    /** The text view, taken out of the row; null when it is out already or was never shown. */
    public View getStickerView() {
        if (mStickerView == null || mStickerView.getParent() != mContainer) {
            return null;
        }
        mContainer.removeView(mStickerView);
        return mStickerView;
    }

    /** Puts the text view back into the row. */
    public void restoreListDataView() {
        if (mStickerView == null || mContainer == null || mStickerView.getParent() == mContainer) {
            return;
        }
        if (mStickerView.getParent() != null) {
            ((ViewGroup) mStickerView.getParent()).removeView(mStickerView);
        }
        mContainer.addView(mStickerView);
    }

    @Override
    public int getChildrenCount() {
        return 0;
    }

    @Override
    public IContactListChildItem getChild(int i) {
        throw new AssertionError("this item do not have child");
    }

    @Override
    public List<IContactListChildItem> getChildren() {
        throw new AssertionError("this item do not have child");
    }

    @Override
    public String getGroupItemName() {
        return mText;
    }

    @Override
    public String getGroupId() {
        return null;
    }
}
