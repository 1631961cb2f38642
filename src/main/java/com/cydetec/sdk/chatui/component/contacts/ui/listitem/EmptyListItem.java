/*
 * Group-level row shown when the contacts list has nothing to display, either as a text message or
 * as a retry view after a failed load. The two constructors pick the mode: the text constructor
 * leaves addRetryView false, and the other sets it from hasFailed together with a retry listener.
 * getView reuses or inflates the empty layout, then adds, keeps or removes a DataFailedView in the
 * holder so that a recycled row matches the current mode.
 */
package com.cydetec.sdk.chatui.component.contacts.ui.listitem;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.component.contacts.ui.childlist.IContactListChildItem;
import com.cydetec.sdk.chatui.util.ViewHelper;
import com.cydetec.sdk.chatui.view.DataFailedView;

import java.util.List;

public class EmptyListItem implements IContactListItem {
    /**
     * Null when the retry constructor is used.
     */
    private String mEmptyText;
    private DataFailedView.RetryListener mListener;
    private boolean addRetryView = false;

    public EmptyListItem(String emptyText) {
        this.mEmptyText = emptyText;
    }

    /**
     * A hasFailed value of false gives a plain empty row with no custom text.
     */
    public EmptyListItem(boolean hasFailed, DataFailedView.RetryListener listener) {
        this.addRetryView = hasFailed;
        this.mListener = listener;
    }

    @Override
    public int getItemType() {
        return 5;
    }

    @Override
    public View getView(LayoutInflater inflater, int groupViewHolderPosition,
                        boolean isExpanded, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.chatui_contacts_result_list_empty, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Empty or null text keeps whatever the text view already holds, which on a recycled row
        // can be text from an earlier item.
        if (!TextUtils.isEmpty(mEmptyText)) {
            holder.emptyTextView.setText(mEmptyText);
        }

        // The text is hidden when the retry view shows, so only the retry view shows.
        holder.emptyTextView.setVisibility(addRetryView ? View.GONE : View.VISIBLE);
        if (addRetryView) {
            // The retry view is created and added once per row view. Later binds of that view
            // reuse it.
            if (holder.failedView == null) {
                holder.failedView = new DataFailedView(convertView.getContext());
                holder.failedView.setTopMargin(0);
                holder.rootView.addView(holder.failedView);
            }
            // The listener is set on every bind because a reused view may belong to an earlier
            // item with a different listener.
            holder.failedView.setRetryListener(mListener);
        } else if (holder.failedView != null) {
            holder.rootView.removeView(holder.failedView);
            holder.failedView = null;
        }

        return convertView;
    }

    @Override
    public IContactListChildItem getChild(int i) {
        throw new AssertionError("this item do not have child");
    }

    @Override
    public int getChildrenCount() {
        return 0;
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

    private static class ViewHolder {
        final TextView emptyTextView;
        final FrameLayout rootView;
        /**
         * Not final: it is created in retry mode and cleared when the row returns to text mode.
         */
        DataFailedView failedView;

        private ViewHolder(View convertView) {
            // The layout root must be a FrameLayout, or this cast fails; the failed view is added
            // to it, on top of the text.
            rootView = (FrameLayout) convertView;

            emptyTextView = ViewHelper.findView(convertView, R.id.chatui_contact_empty_textview);
        }
    }

    @Override
    public String toString() {
        return "GroupListItem{" +
                "mConvBean=" +
                "}";
    }
}
