/*
 * A vertical layout holding the no-network tip and a horizontal RecyclerView banner that snaps one
 * entry at a time. setItems gives the entries to a TopBarBannerAdapter created on first use. It
 * then jumps to a position near the middle of the list, so there is room to scroll both ways. The
 * banner shows only when there are entries and the bar is not folded. setItems and setFolded both
 * recompute that through updateBannerVisibility.
 */
package com.cydetec.sdk.chatui.conv.chat.topbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.bean.UpdatePartialUiCmdBean;
import com.cydetec.sdk.chatui.conv.chat.topbar.view.TopBarBannerAdapter;
import com.cydetec.sdk.chatui.conv.chat.topbar.view.TopBarBaseItem;
import com.cydetec.sdk.chatui.util.SchemeUtil;

import java.util.List;

/**
 * The chat's top bar: a no-network tip and a looping banner of server entries (and a group's
 * pinned message).
 */
public class TopBarNewLayout extends LinearLayout {

    /** A server answer to a top-bar tap, with the command the tap was sent as. */
    public abstract static class TopBarNotifyCallback<T> implements SchemeUtil.NotifyCallback<T> {
        /**
         * Public and not set in this class; whoever creates the callback fills it in.
         */
        public UpdatePartialUiCmdBean cmdBean;
    }

    private final TextView mNoNetworkTip;
    private final RecyclerView mBanner;
    private TopBarBannerAdapter mAdapter;
    /**
     * Folding hides the banner even when it has entries; the no-network tip is not affected.
     */
    private boolean mFolded;

    public TopBarNewLayout(Context context) {
        this(context, null);
    }

    public TopBarNewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.chatui_view_chat_top_bar, this, true);
        mNoNetworkTip = findViewById(R.id.tv_top_bar_no_network);
        mBanner = findViewById(R.id.rv_top_bar_banner);
        mBanner.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        // PagerSnapHelper stops each fling on a single entry.
        new PagerSnapHelper().attachToRecyclerView(mBanner);
    }

    public void setItems(Context activityContext, List<TopBarBaseItem> items) {
        if (mAdapter == null) {
            // The adapter is created once, with the activity context, and kept; later calls only
            // replace its data.
            mAdapter = new TopBarBannerAdapter(activityContext);
            mBanner.setAdapter(mAdapter);
        }
        mAdapter.setDatas(items);
        // The empty check also keeps the modulo below from dividing by zero.
        if (!items.isEmpty()) {
            // Starts in the middle of the endless list, on the first entry.
            int middle = Integer.MAX_VALUE / 2;
            // middle - middle % size rounds down to a multiple of the entry count. With 2 entries,
            // 1073741823 % 2 = 1, so the banner starts at 1073741822.
            mBanner.scrollToPosition(middle - middle % items.size());
        }
        updateBannerVisibility();
    }

    public void showNoNetworkTip(boolean show) {
        mNoNetworkTip.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setFolded(boolean folded) {
        mFolded = folded;
        updateBannerVisibility();
    }

    private void updateBannerVisibility() {
        // An adapter that was never created means there are no entries.
        boolean hasItems = mAdapter != null && !mAdapter.getDatas().isEmpty();
        mBanner.setVisibility(hasItems && !mFolded ? View.VISIBLE : View.GONE);
    }
}
