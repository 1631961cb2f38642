/*
 * Builds the single placeholder row, of view type 6, for a result with no hits. It shows a hint
 * passed in by the caller, or else the text the layout already holds. Its holder is a bare
 * ViewHolder over whatever layout the caller passes, and binding looks up the empty-text view
 * inside it.
 */
package com.cydetec.sdk.chatui.component.contacts.search.listitem;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.component.contacts.search.SearchContext;

/**
 * The only row of an empty result: the given hint, or the layout's own text.
 */
public class EmptyResultListItem implements IContactSearchResultListItem {
    private final String mHint;

    public EmptyResultListItem() {
        this(null);
    }

    public EmptyResultListItem(String hint) {
        mHint = hint;
    }

    public static RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int layout) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false)) {
        };
    }

    @Override
    public int getItemViewType() {
        return 6;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, SearchContext searchContext) {
        TextView text = holder.itemView.findViewById(R.id.chatui_search_empty_textview);
        // The tag keeps the layout text from the first bind. A reused row that once showed a hint
        // can then go back to that text.
        if (text.getTag() == null) {
            // the layout's own text, for rows without a hint
            text.setTag(text.getText());
        }
        text.setText(mHint != null ? mHint : (CharSequence) text.getTag());
    }
}
