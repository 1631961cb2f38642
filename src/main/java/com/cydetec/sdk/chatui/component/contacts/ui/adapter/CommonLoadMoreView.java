/*
 * A footer that shows the load-more status as text and collapses when hidden.
 */
package com.cydetec.sdk.chatui.component.contacts.ui.adapter;

import android.view.View;
import android.widget.TextView;

import com.cydetec.sdk.chatui.R;

/**
 * A footer that says whether more is loading, failed or all is there.
 */
public class CommonLoadMoreView extends BaseLoadMoreView {
    @Override
    public int getLayout() {
        return R.layout.chatui_contacts_list_tag_child_more_item;
    }

    @Override
    public void convert(CommonViewHolder holder) {
        // GONE also removes the row's space, not just its content.
        holder.itemView.setVisibility(isHidden() ? View.GONE : View.VISIBLE);
        TextView text = (TextView) holder.getView(R.id.chat_ui_contacts_child_loadmore);
        int status = getStatus();
        // Status 3 and status 4 have their own texts; every other status, idle included, shows the
        // loading text.
        text.setText(status == 3 ? R.string.chatui_loadmore_state_fail
                : status == 4 ? R.string.chatui_loadmore_state_allloaded : R.string.chatui_loadmore_state_loading);
    }
}
