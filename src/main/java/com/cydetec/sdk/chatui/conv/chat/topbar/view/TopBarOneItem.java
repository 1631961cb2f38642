/*
 * The type 1 top-bar entry: a single tappable title line with a close button. onCreateViewHolder
 * inflates the shared chatui_chat_top_bar_item layout. bindView hides the views this type does not
 * use and sets the title. It then lets the base class wire the container tap and the close icon
 * from the entry's url, jump type, color and close icon. explore reports an appearance event for
 * the entry's conversation, url and id.
 */
package com.cydetec.sdk.chatui.conv.chat.topbar.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.bean.TopBarInfo;
import com.cydetec.sdk.chatui.init.ChatUiSdk;

/**
 * Type 1 entry: one line of text, tappable, with a close button.
 */
public class TopBarOneItem extends TopBarBaseItem<TopBarOneItem.ViewHolder> {

    /**
     * Returned as the base holder type, while bindView receives it as this class's ViewHolder.
     */
    public static TopBarBaseViewHolder onCreateViewHolder(ViewGroup parent) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.chatui_chat_top_bar_item, parent, false));
    }

    public TopBarOneItem(TopBarInfo.Item itemData, ITopBarBanner callback) {
        super(itemData, callback);
    }

    @Override
    public int getItemType() {
        return 1;
    }

    @Override
    protected void bindView(ViewHolder holder, int position) {
        // The shared layout has views for other entry types, and type 1 hides the ones it does not
        // use.
        holder.icon.setVisibility(View.GONE);
        holder.content.setVisibility(View.GONE);
        holder.button.setVisibility(View.GONE);
        holder.title.setText(mItem.title);
        initContainer(holder.itemView, mItem.url, mItem.jump_type, mItem.color);
        initCloseIcon(holder.close, mItem.close_icon, mItem.url, position);
    }

    @Override
    protected void explore(RecyclerView.ViewHolder holder, TopBarBaseItem item, int position) {
        // The event is built from this item's own data, not from the item argument.
        ChatUiSdk.getChatStatisticalAnalysisDependency().onChatTopBarAppearEvent(mItem.convBean, mItem.url, mItem.id);
    }

    /** The views of chatui_chat_top_bar_item; each entry type shows the ones it uses. */
    static class ViewHolder extends TopBarBaseViewHolder {
        final ImageView icon;
        final TextView title;
        final TextView content;
        final TextView button;
        final ImageView close;

        ViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_top_bar_icon);
            title = itemView.findViewById(R.id.tv_top_bar_title);
            content = itemView.findViewById(R.id.tv_top_bar_content);
            button = itemView.findViewById(R.id.tv_top_bar_button);
            close = itemView.findViewById(R.id.iv_top_bar_close);
        }
    }
}
