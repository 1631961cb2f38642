/*
 * Binds a top-bar entry of type 3 into the holder layout that TopBarOneItem creates, showing only
 * the title and the button, and reports an appear event to the statistics dependency when the
 * entry is explored.
 */
package com.cydetec.sdk.chatui.conv.chat.topbar.view;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.sdk.chatui.conv.bean.TopBarInfo;
import com.cydetec.sdk.chatui.init.ChatUiSdk;

/**
 * Type 3 entry: a title with a button; only the button is tappable.
 */
public class TopBarThreeItem extends TopBarBaseItem<TopBarOneItem.ViewHolder> {

    /**
     * Reuses the holder built by TopBarOneItem, so the icon and content views are still there and
     * bindView has to hide them.
     */
    public static TopBarBaseViewHolder onCreateViewHolder(ViewGroup parent) {
        return TopBarOneItem.onCreateViewHolder(parent);
    }

    public TopBarThreeItem(TopBarInfo.Item itemData, ITopBarBanner callback) {
        super(itemData, callback);
    }

    @Override
    public int getItemType() {
        return 3;
    }

    @Override
    protected void bindView(TopBarOneItem.ViewHolder holder, int position) {
        holder.icon.setVisibility(View.GONE);
        holder.content.setVisibility(View.GONE);
        holder.title.setText(mItem.title);
        holder.button.setVisibility(View.VISIBLE);
        holder.button.setText(mItem.button_text);
        // Clears any row listener set by an earlier binding of this holder, so that only the
        // button reacts to taps; the button goes to initContainer as the tap target, with no
        // colour.
        holder.itemView.setOnClickListener(null);
        initContainer(holder.button, mItem.url, mItem.jump_type, null);
        initCloseIcon(holder.close, mItem.close_icon, mItem.url, position);
    }

    @Override
    protected void explore(RecyclerView.ViewHolder holder, TopBarBaseItem item, int position) {
        ChatUiSdk.getChatStatisticalAnalysisDependency().onChatTopBarAppearEvent(mItem.convBean, mItem.url, mItem.id);
    }
}
