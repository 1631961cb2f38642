/*
 * Shows group tabs in a grid. Groups with type 2 are dropped, and an extra last entry with no id
 * is added as an add-group or manage-group button. setDatas keeps the unfiltered list in
 * mOriginalDatas and chooses the selected group. Clicking a real group only updates
 * mSelectedGroupId and redraws; clicking the extra entry goes to the listener given at
 * construction. Callers read the choice back through getSelectedGroupId.
 */
package com.cydetec.sdk.chatui.conv.chat.commonlanguage.v2;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.common.utils.base.StringUtil;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.util.ViewHelper;

import java.util.ArrayList;
import java.util.List;

public class CommonLanguageGroupGridAdapter extends RecyclerView.Adapter<CommonLanguageGroupGridAdapter.ViewHolder> {

    private Context mContext;
    private List<CommonLanguageGroupItem> mDatas = new ArrayList<>();
    /**
     * Holds every item passed to setDatas, type 2 groups included, and never the added button
     * entry.
     */
    private List<CommonLanguageGroupItem> mOriginalDatas = new ArrayList<>();
    private View.OnClickListener mOnItemClickListener;
    private String mSelectedGroupId; //保存当前选中小组id

    public CommonLanguageGroupGridAdapter(Context context, View.OnClickListener listener) {
        mContext = context;
        mOnItemClickListener = listener;
    }

    /**
     * A null list is ignored. With no selectedGroupId, the selection falls back to the first item
     * of the unfiltered list. With neither an id nor any items, the previous selection is kept.
     */
    public void setDatas(List<CommonLanguageGroupItem> items, final String selectedGroupId) {
        if (items == null) {
            return;
        }

        if (selectedGroupId != null) {
            mSelectedGroupId = selectedGroupId;
        } else if (items.size() > 0) {
            mSelectedGroupId = items.get(0).id;
        }

        mOriginalDatas.clear();
        mOriginalDatas.addAll(items);
        mDatas.clear();

        for (final CommonLanguageGroupItem item : items) {
            // 过滤 type 为 2 的分组
            if (item.type != 2) {
                mDatas.add(item);
            }
        }

        // 需要放在最后一项
        addManageGroupItem(mDatas);

        notifyDataSetChanged();
    }

    /**
     * The count is taken on the filtered list before the entry is added. For example, 10 visible
     * groups give the add-group label and 11 give the manage-group label.
     */
    private void addManageGroupItem(List<CommonLanguageGroupItem> datas) {
        CommonLanguageGroupItem item = new CommonLanguageGroupItem();
        item.type = 0;
        // 分组数少于 11 时显示添加分组，否则显示管理分组
        if (datas.size() < 11) {
            item.name = mContext.getResources().getString(R.string.chatui_common_language_add_group);
        } else {
            item.name = mContext.getResources().getString(R.string.chatui_common_language_manage_group);
        }
        datas.add(item);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.chatui_item_common_language_group_grid, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final CommonLanguageGroupItem item = mDatas.get(position);

        // An empty id marks the added button entry. It gets a transparent background, left
        // alignment and a fixed selected state, and its click goes to the outside listener.
        if (TextUtils.isEmpty(item.id)) {
            holder.mContentTv.setText(StringUtil.trim(item.name));
            holder.mContentTv.setBackgroundColor(mContext.getResources().getColor(R.color.chatui_transparent));
            holder.mContentTv.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
            holder.mContentTv.setSelected(true);
            holder.mContentTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onClick(v);
                    }
                }
            });
        } else {
            // Real groups use the selector background, and their selected state follows
            // mSelectedGroupId.
            holder.mContentTv.setBackground(mContext.getResources().getDrawable(R.drawable.chatui_common_language_group_bg_selector));
            holder.mContentTv.setGravity(Gravity.CENTER);
            holder.mContentTv.setText(StringUtil.trim(item.name));
            holder.mContentTv.setSelected(TextUtils.equals(item.id, mSelectedGroupId));
            holder.mContentTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The selection is only stored and redrawn here; nothing outside the adapter
                    // is told.
                    mSelectedGroupId = item.id;

                    notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public String getSelectedGroupId() {
        return mSelectedGroupId;
    }

    public List<CommonLanguageGroupItem> getOriginalDatas() {
        return mOriginalDatas;
    }

    public List<CommonLanguageGroupItem> getDatas() {
        return mDatas;
    }

    /**
     * Uses the filtered list and does not call notify, so the caller must refresh the view to show
     * the change.
     */
    public void setSelectedGroupIdToDefault() {
        if (mDatas.size() > 0) {
            mSelectedGroupId = mDatas.get(0).id;
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public final TextView mContentTv;

        public ViewHolder(View view) {
            super(view);
            mContentTv = (TextView) ViewHelper.findView(view, R.id.tv_content);
        }
    }
}
