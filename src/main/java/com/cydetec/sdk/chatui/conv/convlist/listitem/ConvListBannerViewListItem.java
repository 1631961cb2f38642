/*
 * A list row of view type 5 that fills a ViewFlipper with one DynamicView per item of the
 * PartialUIConfigInfo, each rendered from its item's data. Every bind stops the flipper, removes
 * the old children and rebuilds them. Flipping every 3000 ms starts only when the row is marked
 * visible and there is more than one item. setVisibleToUser is read only at bind time.
 */
package com.cydetec.sdk.chatui.conv.convlist.listitem;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.RecyclerView;

import com.bk.dynamic.DynamicView;
import com.cydetec.common.log.Logg;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.component.contacts.search.SearchContext;
import com.cydetec.sdk.chatui.conv.net.response.PartialUIConfigInfo;
import com.cydetec.sdk.chatui.init.dv.IMDynamicViewEventInfo;
import com.cydetec.sdk.chatui.util.ViewHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The server's banners ("convListBanner"): each item is a dynamic-view template drawn from its
 * data; several banners turn over while the list is shown.
 */
public class ConvListBannerViewListItem implements IConvListItem {

    private static final String TAG = "ConvListBannerViewListItem";
    private PartialUIConfigInfo mPartialUIConfigInfo;
    /**
     * Starts true; a change takes effect only at the next onBindViewHolder.
     */
    private boolean mVisibleToUser = true;

    public static RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return new BannerViewHolder(inflater.inflate(R.layout.chatui_item_conv_list_banner, parent, false));
    }

    public void setPartialUIConfigInfo(PartialUIConfigInfo partialUIConfigInfo) {
        mPartialUIConfigInfo = partialUIConfigInfo;
    }

    public PartialUIConfigInfo getPartialUIConfigInfo() {
        return mPartialUIConfigInfo;
    }

    public void setVisibleToUser(boolean visibleToUser) {
        mVisibleToUser = visibleToUser;
    }

    @Override
    public int getItemViewType() {
        return 5;
    }

    @Override
    public void onBindViewHolder(Context activityContext, Context pluginContext, RecyclerView.ViewHolder holder,
                                 int position, SearchContext searchContext) {
        BannerView bannerView = ((BannerViewHolder) holder).bannerView;
        // Holders are recycled, so without stopping and clearing first, old banners would stay and
        // keep flipping.
        bannerView.stopPlay();
        bannerView.removeAllViews();
        // A null config or item list leaves the row empty and stopped.
        if (mPartialUIConfigInfo == null || mPartialUIConfigInfo.items == null) {
            return;
        }
        for (PartialUIConfigInfo.Item item : mPartialUIConfigInfo.items) {
            DynamicView dynamicView = new DynamicView(pluginContext);
            // The view is built with the plugin context, but its event handler gets the activity
            // context.
            dynamicView.registerEventInfoHandler(new IMDynamicViewEventInfo(activityContext));
            dynamicView.setTemplateInfo(item.name, null);
            try {
                // The item's data is turned to a string and parsed again; a parse error is only
                // logged, and the unrendered view is still added.
                dynamicView.render(new JSONObject(item.data.toString()));
            } catch (JSONException e) {
                Logg.e(TAG, "render banner error", e);
            }
            bannerView.addView(dynamicView);
        }
        // A single banner never flips.
        if (mVisibleToUser && mPartialUIConfigInfo.items.size() > 1) {
            bannerView.startPlay();
        }
    }

    public static class BannerViewHolder extends RecyclerView.ViewHolder {
        public final BannerView bannerView;

        BannerViewHolder(android.view.View itemView) {
            super(itemView);
            bannerView = ViewHelper.findView(itemView, R.id.chatui_conv_list_banner);
        }
    }

    /**
     * Shows its children one after the other.
     */
    public static class BannerView extends ViewFlipper {

        public BannerView(Context context, AttributeSet attrs) {
            super(context, attrs);
            // Shows each child for 3000 ms before moving to the next.
            setFlipInterval(3000);
        }

        public void startPlay() {
            startFlipping();
        }

        public void stopPlay() {
            stopFlipping();
        }
    }
}
