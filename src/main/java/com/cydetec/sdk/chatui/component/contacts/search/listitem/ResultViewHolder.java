/*
 * Holds the views of a result row, looked up once when the row is inflated, plus static helpers
 * the row items share for reading the keyword and reporting taps. Items reach these fields only by
 * casting the holder their own onCreateViewHolder built, and each item binds only the fields it
 * uses.
 */
package com.cydetec.sdk.chatui.component.contacts.search.listitem;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.component.contacts.search.SearchContext;
import com.cydetec.sdk.chatui.init.ChatUiSdk;

/**
 * The views of a result row (those its layout lacks are null).
 */
class ResultViewHolder extends RecyclerView.ViewHolder {
    final ImageView avatar;
    final TextView title;
    final TextView subtitle;
    final TextView source;
    final TextView time;
    final View callButton;
    final View chatButton;

    ResultViewHolder(ViewGroup parent, int layout) {
        super(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
        avatar = itemView.findViewById(R.id.chatui_iv_contacts_avatar);
        title = itemView.findViewById(R.id.chatui_tv_contacts_user_name);
        subtitle = itemView.findViewById(R.id.chatui_tv_contacts_org_name);
        source = itemView.findViewById(R.id.chatui_tv_search_source);
        time = itemView.findViewById(R.id.chatui_tv_search_time);
        callButton = itemView.findViewById(R.id.chatui_ib_contacts_call_phone);
        chatButton = itemView.findViewById(R.id.chatui_ib_contacts_send_msg);
    }

    /** Shows the source label, when there is one. */
    void showSource(String sourceLabel) {
        // The null check lets layouts without a source view use this holder. The text is set even
        // when the view is hidden, so a null label also clears old text.
        if (source != null) {
            source.setVisibility(sourceLabel == null ? View.GONE : View.VISIBLE);
            source.setText(sourceLabel);
        }
    }

    static String keyword(SearchContext searchContext) {
        // A null context gives a null keyword, which highlightText treats as no keyword, returning
        // the text unmarked.
        return searchContext == null ? null : searchContext.getSearchKeyword();
    }

    /** Reports a tap on a total search result (those with a source label). */
    static void reportClick(String sourceLabel, String convId, String ucid) {
        // Rows built without a source label send no report.
        if (sourceLabel != null) {
            ChatUiSdk.getChatStatisticalAnalysisDependency().onTotalSearchItemClick(sourceLabel, convId, ucid);
        }
    }
}
