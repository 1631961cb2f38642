/*
 * The filter row, of view type 6. Each bind rebuilds one tab per option of the default category,
 * and fills a FlowLayout with the chips of the selected options through a FilterSubListAdapter. A
 * tab tap changes the option flags inside mFilterInfo, clears its sub items, saves the choice and
 * tells the callback. mLastHolder lets setUnreadMsgCount refresh the label without a rebind, and
 * lets getItemViewHeight measure the bar.
 */
package com.cydetec.sdk.chatui.conv.convlist.listitem;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.common.log.Logg;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.component.contacts.search.SearchContext;
import com.cydetec.sdk.chatui.conv.filter.FilterHelper;
import com.cydetec.sdk.chatui.conv.filter.FilterSubListAdapter;
import com.cydetec.sdk.chatui.conv.filter.bean.ConvListFilterInfo;
import com.cydetec.sdk.chatui.conv.filter.bean.FilterCategoryBean;
import com.cydetec.sdk.chatui.conv.filter.bean.FilterOptionBean;
import com.cydetec.sdk.chatui.conv.filter.bean.FilterSubOptionBean;
import com.cydetec.sdk.chatui.util.ViewHelper;
import com.cydetec.sdk.chatui.view.labellayout.FlowLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The filter bar of the conversation list: one tab per option of the default category (a tap
 * chooses it alone, a second tap drops it), the button that opens the filter panel, the unread
 * count, and the chips of the chosen default options.
 */
public class ConvListNewFilterListItem implements IConvListItem {

    private static final String TAG = "ConvListNewFilterListItem";

    /** The host's side of the bar. */
    public interface FilterCallBack {
        /** The filter button was tapped. */
        void onFilterClick(ConvListFilterInfo filterInfo);

        /** A tab or a chip changed the selection. */
        void onFilterChanged(ConvListFilterInfo filterInfo);
    }

    /**
     * updateFilterInfo replaces this object, but the new one is drawn only at the next bind.
     */
    private ConvListFilterInfo mFilterInfo;
    private final FilterCallBack mFilterCallBack;
    private final Context mContext;
    private final String mTag;
    private int mUnreadMsgCount;
    /**
     * The last holder this row was bound to; it is set in onBindViewHolder and may have been
     * recycled since.
     */
    private ListNewFilterListItemViewHolder mLastHolder;

    public ConvListNewFilterListItem(ConvListFilterInfo filterInfo, FilterCallBack filterCallBack, Context context, String tag) {
        mFilterInfo = filterInfo;
        mFilterCallBack = filterCallBack;
        mContext = context;
        mTag = tag;
    }

    public static RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return new ListNewFilterListItemViewHolder(inflater.inflate(R.layout.chatui_item_conv_list_new_filter, parent, false));
    }

    public void updateFilterInfo(ConvListFilterInfo filterInfo) {
        mFilterInfo = filterInfo;
    }

    public void setUnreadMsgCount(int count) {
        mUnreadMsgCount = count;
        // Before the first bind the count is only stored, and the label shows it at that bind.
        if (mLastHolder != null) {
            bindUnread(mLastHolder);
        }
    }

    /** The height of the bar as last drawn, 0 before. */
    public int getItemViewHeight() {
        // Also 0 when the bar was bound but has not been laid out, since getHeight is 0 until
        // layout.
        return mLastHolder == null ? 0 : mLastHolder.mRootContainer.getHeight();
    }

    @Override
    public int getItemViewType() {
        return 6;
    }

    @Override
    public void onBindViewHolder(Context activityContext, Context pluginContext, RecyclerView.ViewHolder holder,
                                 int position, SearchContext searchContext) {
        onBindViewHolder(activityContext, pluginContext, (ListNewFilterListItemViewHolder) holder, position, searchContext);
    }

    public void onBindViewHolder(Context activityContext, Context pluginContext, final ListNewFilterListItemViewHolder holder,
                                 int position, SearchContext searchContext) {
        // Stored first, so the unread label and height can use this holder from now on.
        mLastHolder = holder;
        Logg.d(TAG, mTag + " bind at " + position);
        bindUnread(holder);
        // The tabs are rebuilt on every bind, so the old ones have to be removed first or they
        // would pile up.
        holder.mTabContainer.removeAllViews();
        holder.mFilterButton.setText(FilterHelper.getFilterTitle(mContext, mFilterInfo));
        holder.mFilterButton.setSelected(FilterHelper.getFilterState(mContext, mFilterInfo));
        holder.mFilterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap does nothing when there is no callback or no filter info.
                if (mFilterCallBack != null && mFilterInfo != null) {
                    mFilterCallBack.onFilterClick(mFilterInfo);
                }
            }
        });
        FilterCategoryBean defaultCategory = FilterHelper.getDefaultFilterCategoryBean(mContext, mFilterInfo);
        List<FilterSubOptionBean.SubOption> chips = new ArrayList<>();
        if (defaultCategory != null && defaultCategory.options != null) {
            for (final FilterOptionBean option : defaultCategory.options) {
                // The tab is inflated without being attached, then added by hand below.
                TextView tab = (TextView) LayoutInflater.from(mContext).inflate(R.layout.chatui_item_conv_list_filter_tab,
                        holder.mTabContainer, false);
                tab.setText(option.label);
                tab.setSelected(option.isSelected);
                tab.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onTabClick(option);
                    }
                });
                holder.mTabContainer.addView(tab);
                // Chips come only from selected options, and all their sub-option groups are
                // flattened into one list, skipping null groups. A selected option with groups of
                // 3 and 2 gives 5 chips.
                if (option.isSelected && option.sub_options != null) {
                    for (FilterSubOptionBean group : option.sub_options) {
                        if (group != null && group.list != null) {
                            chips.addAll(group.list);
                        }
                    }
                }
            }
        }
        // A new adapter is made on each bind; a chip tap passes on the info the adapter returns,
        // unless it is null.
        FilterSubListAdapter adapter = new FilterSubListAdapter(mContext, mFilterInfo, new FilterSubListAdapter.SubFilterCallback() {
            @Override
            public void onSubFilterItemClick(ConvListFilterInfo info) {
                if (mFilterCallBack != null && info != null) {
                    mFilterCallBack.onFilterChanged(info);
                }
            }
        });
        holder.mSubFilterLayout.setAdapter(adapter);
        adapter.setDatas(chips);
        // The chip area is hidden when there are no chips.
        holder.mSubFilterLayout.setVisibility(chips.isEmpty() ? View.GONE : View.VISIBLE);
    }

    private void onTabClick(FilterOptionBean chosen) {
        FilterCategoryBean defaultCategory = FilterHelper.getDefaultFilterCategoryBean(mContext, mFilterInfo);
        // The toggle is worked out before the flags are cleared. Tapping the selected tab leaves
        // no tab selected; tapping another tab leaves only that one selected.
        boolean select = !chosen.isSelected;
        for (FilterOptionBean option : defaultCategory.options) {
            option.isSelected = false;
        }
        chosen.isSelected = select;
        // Clearing the sub items drops the chips of the option chosen before.
        mFilterInfo.clearAllSelectedSubItems();
        // The choice is saved before the callback runs, so the host sees it already stored.
        FilterHelper.saveSelectedOption(mContext, mFilterInfo);
        if (mFilterCallBack != null) {
            mFilterCallBack.onFilterChanged(mFilterInfo);
        }
    }

    private void bindUnread(ListNewFilterListItemViewHolder holder) {
        holder.mUnreadTextView.setVisibility(mUnreadMsgCount > 0 ? View.VISIBLE : View.GONE);
        // The text is set even while the label is hidden, so it is current once the count turns
        // positive.
        holder.mUnreadTextView.setText(mContext.getString(R.string.chatui_conv_list_unread_count, mUnreadMsgCount));
    }

    public static class ListNewFilterListItemViewHolder extends RecyclerView.ViewHolder {
        public final View mRootContainer;
        final LinearLayout mTabContainer;
        final TextView mFilterButton;
        final TextView mUnreadTextView;
        final FlowLayout mSubFilterLayout;

        public ListNewFilterListItemViewHolder(View itemView) {
            super(itemView);
            mRootContainer = itemView;
            mTabContainer = ViewHelper.findView(itemView, R.id.chatui_conv_filter_tabs);
            mFilterButton = ViewHelper.findView(itemView, R.id.chatui_conv_filter_btn);
            mUnreadTextView = ViewHelper.findView(itemView, R.id.chatui_conv_filter_unread);
            mSubFilterLayout = ViewHelper.findView(itemView, R.id.chatui_conv_filter_sub_list);
        }
    }
}
