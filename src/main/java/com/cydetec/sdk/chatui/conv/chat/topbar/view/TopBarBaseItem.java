package com.cydetec.sdk.chatui.conv.chat.topbar.view;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.bean.TopBarInfo;
import com.cydetec.sdk.chatui.conv.redpoint.handler.TopBarItemRedPoint;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.CydetecImageLoader;

/**
 * Base for one top bar banner entry, holding its data and click callback; subclasses bind a typed
 * holder and report appearance. The helpers wire a clickable container and an optional close icon,
 * and both report statistics before calling the callback.
 */
public abstract class TopBarBaseItem<T extends TopBarBaseViewHolder> implements IBannerItem<TopBarBaseItem> {
    protected ITopBarBanner mCallback;
    public TopBarInfo.Item mItem;

    public TopBarBaseItem(TopBarInfo.Item itemData, ITopBarBanner callback) {
        mItem = itemData;
        mCallback = callback;
    }

    @Override
    public void convert(RecyclerView.ViewHolder holder, TopBarBaseItem item, int position) {
        // Unchecked cast. It holds because the adapter created this holder from this same item's
        // view type.
        bindView((T) holder, position);
    }

    protected abstract void explore(RecyclerView.ViewHolder holder, TopBarBaseItem item, int position);

    protected abstract void bindView(T holder, int position);

    /**
     * Stores url back into mItem.url, sets the background from color, and makes the container
     * clickable only when url is non-empty.
     */
    protected void initContainer(View container, final String url, final int jumpType, String color) {
        mItem.url = url;
        if (!TextUtils.isEmpty(color)) {
            try {
                // An unparsable color makes parseColor throw IllegalArgumentException, and the
                // chatui_topbar_black_bg resource is used instead. An empty color leaves the
                // background unchanged.
                container.setBackgroundColor(Color.parseColor(color));
            } catch (Exception e) {
                container.setBackgroundColor(container.getContext().getResources().getColor(R.color.chatui_topbar_black_bg));
            }
        }
        if (TextUtils.isEmpty(url)) {
            // Clearing the listener keeps a recycled view from firing the previous item's click.
            container.setOnClickListener(null);
        } else {
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ChatUiSdk.getChatStatisticalAnalysisDependency().onChatTopBarClickEvent(mItem.convBean, url, mItem.id);
                    mCallback.onTopBarItemClick(mItem.id, url, jumpType);
                    // Read state is stored only for items flagged is_new, after the callback has
                    // run.
                    if (mItem.is_new) {
                        new TopBarItemRedPoint(mItem.id).setHasRead();
                    }
                }
            });
        }


    }

    protected void initCloseIcon(ImageView close, String icon, final String url, final int position) {
        // No icon hides the close button. A listener from an earlier bind stays set but cannot
        // fire while the view is GONE.
        if (TextUtils.isEmpty(icon)) {
            close.setVisibility(View.GONE);
        } else {
            close.setVisibility(View.VISIBLE);
            // The bundled close drawable serves as both placeholder and error image.
            CydetecImageLoader.loadCenterCrop(close.getContext(), icon,
                    R.drawable.chatui_top_bar_close_icon, R.drawable.chatui_top_bar_close_icon, close);
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ChatUiSdk.getChatStatisticalAnalysisDependency().onChatTopBarCloseEvent(mItem.convBean, url, mItem.id);
                    mCallback.onCloseTopBarItem(mItem.id, position, mItem.isRelated);
                }
            });
        }
    }

}
