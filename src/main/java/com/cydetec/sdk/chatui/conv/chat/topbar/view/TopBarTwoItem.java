/*
 * Binds a top-bar entry of type 2 into TopBarOneItem's holder layout: the icon loaded from the
 * entry, the title and the content line, with the button hidden and the whole row as the tap
 * target. Explore reports the entry's appearance with its conversation, URL and id.
 */
package com.cydetec.sdk.chatui.conv.chat.topbar.view;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.bean.TopBarInfo;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.CydetecImageLoader;

/**
 * Type 2 entry: an icon with a title and a line of text.
 */
public class TopBarTwoItem extends TopBarBaseItem<TopBarOneItem.ViewHolder> {

    public static TopBarBaseViewHolder onCreateViewHolder(ViewGroup parent) {
        return TopBarOneItem.onCreateViewHolder(parent);
    }

    public TopBarTwoItem(TopBarInfo.Item itemData, ITopBarBanner callback) {
        super(itemData, callback);
    }

    @Override
    public int getItemType() {
        return 2;
    }

    @Override
    protected void bindView(TopBarOneItem.ViewHolder holder, int position) {
        holder.icon.setVisibility(View.VISIBLE);
        CydetecImageLoader.loadCenterCrop(holder.icon.getContext(), mItem.icon, R.drawable.chatui_default_image,
                R.drawable.chatui_default_image, holder.icon);
        holder.title.setText(mItem.title);
        holder.content.setVisibility(View.VISIBLE);
        holder.content.setText(mItem.content);
        holder.button.setVisibility(View.GONE);
        // Unlike type 3, the whole row is the tap target here, and the entry's color is passed to
        // initContainer; the close icon is wired separately with the row position.
        initContainer(holder.itemView, mItem.url, mItem.jump_type, mItem.color);
        initCloseIcon(holder.close, mItem.close_icon, mItem.url, position);
    }

    @Override
    protected void explore(RecyclerView.ViewHolder holder, TopBarBaseItem item, int position) {
        ChatUiSdk.getChatStatisticalAnalysisDependency().onChatTopBarAppearEvent(mItem.convBean, mItem.url, mItem.id);
    }
}
