/*
 * Renders one filter category's options as chips in a list, styling each by its isSelected flag
 * and passing taps to OnFilterListener. It never changes isSelected itself, so the listener must
 * update the flags and refresh the list.
 */
package com.cydetec.sdk.chatui.conv.filter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.filter.bean.FilterOptionBean;
import com.cydetec.sdk.chatui.util.ViewHelper;
import com.cydetec.sdk.chatui.view.BaseListAdapter;
import com.cydetec.sdk.chatui.view.RoundTextView;

import java.util.List;

public class FilterLabelAdapter extends BaseListAdapter<FilterOptionBean> {

    private final Context mContext;
    private final LayoutInflater mInflater;
    private final OnFilterListener mListener;
    /**
     * Written into each option's category field whenever that option is bound, so a tapped option
     * carries the category this adapter was built for.
     */
    private final String mCategory;

    public FilterLabelAdapter(Context context, List<FilterOptionBean> list, String category, OnFilterListener listener) {
        super(context);
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mListener = listener;
        mCategory = category;
        setDatas(list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.chatui_conv_filter_label_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        //获取最新的数据源
        final FilterOptionBean item = getDatas().get(position);
        // Row views are recycled, so text, style and click listener are all reset on every call;
        // the new listener captures this position's item.
        item.category = mCategory;

        setTextViewState(holder.mTextView,item.isSelected);
        holder.mTextView.setText(item.label);
        holder.mTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onFilterOptionChange(item);
                }

            }
        });
        return convertView;
    }

    /**
     * Selected chips use the main theme colour with a nearly transparent stroke (alpha 0.05);
     * unselected ones use black text with a fully opaque stroke.
     */
    private void setTextViewState(RoundTextView textView, boolean result) {
        if (result) {
            textView.setBold(true);
            textView.setTextColor(mContext.getResources().getColor(R.color.chatui_override_main_bg_color));
            textView.setStrokeColor(mContext.getResources().getColor(R.color.chatui_override_main_bg_color));
            textView.setStrokeAlpha(0.05f);
        } else {
            textView.setBold(false);
            textView.setTextColor(mContext.getResources().getColor(R.color.chatui_black_222222));
            textView.setStrokeColor(mContext.getResources().getColor(R.color.chatui_im_notification_bg));
            textView.setStrokeAlpha(1);
        }
    }

    /**
     * Kept on the row view through setTag so a recycled row skips the view lookup.
     */
    static class ViewHolder {
        RoundTextView mTextView;
        public ViewHolder(View view) {
            mTextView = (RoundTextView) ViewHelper.findView(view, R.id.tv_filter_label);
        }
    }
}
