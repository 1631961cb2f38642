/*
 * Shows sub-filter options as tags in a FlowLayout and toggles their selection in
 * ConvListFilterInfo.mSelectedSubItem. That map is static and keyed by sub-option id, so
 * filterConvList and every adapter instance share it. Each tap updates the map through the held
 * filter info, reports the tap to the statistics dependency, calls SubFilterCallback and redraws
 * all tags.
 */
package com.cydetec.sdk.chatui.conv.filter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.common.log.Logg;
import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.filter.bean.ConvListFilterInfo;
import com.cydetec.sdk.chatui.conv.filter.bean.FilterSubOptionBean;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.JsonUtil;
import com.cydetec.sdk.chatui.util.ViewHelper;
import com.cydetec.sdk.chatui.view.RoundLinearLayout;
import com.cydetec.sdk.chatui.view.labellayout.FlowLayout;
import com.cydetec.sdk.chatui.view.labellayout.TagAdapter;

import java.util.ArrayList;
import java.util.List;

public class FilterSubListAdapter extends TagAdapter<FilterSubOptionBean.SubOption> {
    private static final String TAG = "FilterSubListAdapter";
    /**
     * Used only to change the selection on tap; while it is null a tap still reports, calls back
     * and redraws, but selects nothing.
     */
    private ConvListFilterInfo mFilterInfo;
    private Context mContext;
    private SubFilterCallback mCallback;

    public FilterSubListAdapter(Context context, ConvListFilterInfo filterInfo, SubFilterCallback callback) {
        super(new ArrayList<>());
        mContext = context;
        mFilterInfo = filterInfo;
        mCallback = callback;
    }

    public void updateFilterInfo(ConvListFilterInfo filterInfo) {
        // Changes the target of later taps without redrawing.
        this.mFilterInfo = filterInfo;
    }

    public void setDatas(List<FilterSubOptionBean.SubOption> dataList) {
        // Replaces the tag list in place; a null or empty list leaves no tags.
        mTagDatas.clear();
        if (CollectionUtil.isNotEmpty(dataList)) {
            mTagDatas.addAll(dataList);
        }
        notifyDataChanged();
    }

    @Override
    public View getView(FlowLayout parent, final int position, FilterSubOptionBean.SubOption data) {
        // A fresh view is inflated for every tag, with no recycling.
        View view = LayoutInflater.from(mContext).inflate(R.layout.chatui_conv_filter_sub_item, parent, false);
        ViewHolder holder = new ViewHolder(view);
        Logg.d(TAG, "onBindViewHolder:" + position + "; info = " + mFilterInfo);
        Logg.d(TAG,"mFilteInfo = " + JsonUtil.toJson(mFilterInfo));
        final FilterSubOptionBean.SubOption subFilterItem = data;
        holder.mFilterNameTv.setText(subFilterItem.name);

        FilterSubOptionBean.SubOption subOption = ConvListFilterInfo.mSelectedSubItem.get(subFilterItem.id);
        // A tag shows as selected only when the stored entry under its id also has the same name,
        // so among tags sharing an id only the chosen one is highlighted.
        if (mFilterInfo != null
                && subOption != null
                && TextUtils.equals(subOption.name, subFilterItem.name)) {
            holder.mFilterNameTv.setTextColor(mContext.getResources().getColor(R.color.chatui_new_filter_sub_selected_text_color));
            holder.mFilterNameTv.setBackgroundColor(mContext.getResources().getColor(R.color.chatui_new_filter_sub_selected_bg_color));
            holder.mFilterNameTv.setStrokeColor(mContext.getResources().getColor(R.color.chatui_new_filter_sub_selected_bg_color));
        } else {
            holder.mFilterNameTv.setTextColor(mContext.getResources().getColor(R.color.chatui_black_222222));
            holder.mFilterNameTv.setBackgroundColor(mContext.getResources().getColor(R.color.chatui_new_filter_sub_normal_bg_color));
            holder.mFilterNameTv.setStrokeColor(mContext.getResources().getColor(R.color.chatui_new_filter_sub_normal_bg_color));
        }

        holder.mFilterNameTv.setOnClickListener(new View.OnClickListener() { // 点击切换子筛选项的选中状态
            @Override
            public void onClick(View v) {
                ChatUiSdk.getChatStatisticalAnalysisDependency().onConvListFilterSubTabClick(subFilterItem.name);
                FilterSubOptionBean.SubOption subOption = ConvListFilterInfo.mSelectedSubItem.get(subFilterItem.id);

                // Tapping a selected tag clears its id. Otherwise create_time_order excludes all
                // others: choosing it clears every sub-selection, and choosing anything else
                // clears create_time_order, before the tapped option is stored under its id.
                if (subOption != null
                        && TextUtils.equals(subOption.name, subFilterItem.name)) {
                    if (mFilterInfo != null) {
                        mFilterInfo.clearSelectedSubItem(subFilterItem.id);
                    }
                } else {
                    if (mFilterInfo != null) {
                        if (TextUtils.equals(subFilterItem.id,FilterHelper.CREATE_TIME_ORDER_SUB_ITEM_ID)){
                            mFilterInfo.clearAllSelectedSubItems();
                        }else {
                            mFilterInfo.clearSelectedSubItem(FilterHelper.CREATE_TIME_ORDER_SUB_ITEM_ID);
                        }
                        mFilterInfo.updateSelectedSubItem(subFilterItem.id,subFilterItem);
                    }
                }

                if (mCallback != null) {
                    mCallback.onSubFilterItemClick(mFilterInfo);
                }
                // Redraws every tag so the highlights follow the updated map.
                notifyDataChanged();
            }
        });
        return view;
    }

    /**
     * Holds the tag's RoundLinearLayout; a new holder is made for every inflated view.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final RoundLinearLayout mFilterNameTv;

        private ViewHolder(View itemView) {
            super(itemView);
            mFilterNameTv = (RoundLinearLayout) ViewHelper.findView(itemView, R.id.chatui_tv_filter_name);
        }
    }

    /**
     * Called after every tap, with the possibly null filter info, once the selection map is
     * updated and before the tags redraw.
     */
    public interface SubFilterCallback {
        /**
         * sub filter item click
         */
        void onSubFilterItemClick(ConvListFilterInfo info);
    }
}
