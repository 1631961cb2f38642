/*
 * Provides a base row of view type 1 that fills the shared result layout from four hooks: avatar
 * URL, title, optional subtitle and tap handler. Subclasses supply the data. onBindViewHolder
 * fixes the order of the steps and wraps the click so the hook receives the keyword of the bind
 * that set it. MsgRecordTotalTwoLineItem overrides the view type.
 */
package com.cydetec.sdk.chatui.component.contacts.search.listitem;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.component.contacts.search.SearchContext;
import com.cydetec.sdk.chatui.conv.ConvUiHelper;

/**
 * A row with an avatar, a title (keyword marked) and a second line; a tap runs onClick.
 */
public abstract class TwoLineListItem implements IContactSearchResultListItem {
    protected final String mSourceLabel;

    protected TwoLineListItem(String sourceLabel) {
        mSourceLabel = sourceLabel;
    }

    public static RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new ResultViewHolder(parent, R.layout.chatui_contacts_search_result_item);
    }

    @Override
    public int getItemViewType() {
        return 1;
    }

    protected abstract String getAvatarUrl();

    /** The title, marked with the keyword. */
    protected abstract CharSequence getTitle(String keyword);

    /** The second line, or null for none. */
    protected abstract CharSequence getSubtitle(String keyword);

    protected abstract void onClick(View view, String keyword);

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, SearchContext searchContext) {
        ResultViewHolder h = (ResultViewHolder) holder;
        // The keyword is final so the listener can capture it. A tap uses the keyword from the
        // last bind until the row is bound again.
        final String keyword = ResultViewHolder.keyword(searchContext);
        ConvUiHelper.loadAvatar(h.itemView.getContext(), getAvatarUrl(), h.avatar,
                R.dimen.chatui_contacts_list_avatar_size, R.dimen.chatui_contacts_list_avatar_size, true);
        h.title.setText(getTitle(keyword));
        CharSequence subtitle = getSubtitle(keyword);
        // A null subtitle hides the line and also clears the text a reused holder may still hold.
        h.subtitle.setVisibility(subtitle == null ? View.GONE : View.VISIBLE);
        h.subtitle.setText(subtitle);
        h.showSource(mSourceLabel);
        h.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TwoLineListItem.this.onClick(v, keyword);
            }
        });
    }
}
