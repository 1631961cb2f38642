/*
 * Builds a section header row of view type 3 over a fixed label layout. The left text is the
 * label. The right text is the given text or else the "more" string, and it is shown only when
 * there is a text or a listener. The whole row carries the listener.
 */
package com.cydetec.sdk.chatui.component.contacts.search.listitem;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.component.contacts.search.SearchContext;

/**
 * The head of a result section: its name, and at the right "more" (opening the whole section)
 * or a given text.
 */
public class LabelListItem implements IContactSearchResultListItem {
    private final String mLabel;
    private final String mRightText;
    private final View.OnClickListener mListener;

    /**
     * With a null listener this gives a header with no right text and no tap action.
     */
    public LabelListItem(String label, View.OnClickListener moreListener) {
        this(label, null, moreListener);
    }

    public LabelListItem(String label, String rightText, View.OnClickListener listener) {
        mLabel = label;
        mRightText = rightText;
        mListener = listener;
    }

    public static RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.chatui_contacts_search_result_label_item, parent, false)) {
        };
    }

    @Override
    public int getItemViewType() {
        return 3;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, SearchContext searchContext) {
        ((TextView) holder.itemView.findViewById(R.id.chatui_tv_search_label_left)).setText(mLabel);
        TextView right = holder.itemView.findViewById(R.id.chatui_tv_search_label_right);
        if (mRightText != null) {
            right.setText(mRightText);
        } else {
            right.setText(R.string.chatui_contacts_search_result_more);
        }
        right.setVisibility(mRightText != null || mListener != null ? View.VISIBLE : View.GONE);
        // A non-null listener makes the view clickable, so the next line sets clickable back to
        // false when the listener is null. Both are reset on every bind because holders are
        // reused.
        holder.itemView.setOnClickListener(mListener);
        holder.itemView.setClickable(mListener != null);
    }
}
