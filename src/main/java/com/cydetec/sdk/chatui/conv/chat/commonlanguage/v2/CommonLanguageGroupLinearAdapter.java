/*
 * Shows group tabs in a list, with one highlighted selected tab and a red dot on groups flagged
 * has_new. A click stores the selected id, reports the click, passes the id to the
 * GroupItemClickListener and clears the new flag. onViewAttachedToWindow reports each group's
 * exposure at most once for this adapter, keyed by group id. clear() replaces the content with a
 * single default-group entry.
 */
package com.cydetec.sdk.chatui.conv.chat.commonlanguage.v2;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.common.log.Logg;
import com.cydetec.common.utils.base.StringUtil;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.ViewHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CommonLanguageGroupLinearAdapter extends RecyclerView.Adapter<CommonLanguageGroupLinearAdapter.ViewHolder> {

    private static final String TAG = "CommonLanguageGroupLinearAdapter";
    private Context mContext;
    private List<CommonLanguageGroupItem> mDatas = new ArrayList<>();
    private GroupItemClickListener mGroupItemClickListener;
    private String mSelectedGroupId; //保存当前选中小组id

    /**
     * Never cleared, so calling setDatas again does not report groups that were already reported.
     */
    private Set<String> mExposureSet = new HashSet<>();

    public CommonLanguageGroupLinearAdapter(Context context, GroupItemClickListener listener) {
        mContext = context;
        mGroupItemClickListener = listener;
    }

    /**
     * A null list is ignored. The selection uses the given id, or else the first item's id, or
     * else keeps the old value.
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

        mDatas.clear();
        mDatas.addAll(items);

        notifyDataSetChanged();
    }

    /**
     * The default entry gets only a name and isDefault; no id is set here.
     */
    public void clear() {
        // 清空数据
        mDatas.clear();

        // 添加默认选项
        CommonLanguageGroupItem item = new CommonLanguageGroupItem();
        item.name = mContext.getResources().getString(R.string.chatui_common_language_default_group_name);
        item.isDefault = true;
        mDatas.add(item);

        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.chatui_item_common_language_group_linear, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final CommonLanguageGroupItem item = mDatas.get(position);

        if (item.has_new) {
            holder.mRedPoint.setVisibility(View.VISIBLE);
        } else {
            holder.mRedPoint.setVisibility(View.GONE);
        }

        holder.mContentTv.setText(StringUtil.trim(item.name));

        // TextUtils.equals treats two nulls as equal, so an item with a null id is highlighted
        // when no id is selected.
        holder.mContentTv.setSelected(TextUtils.equals(item.id, mSelectedGroupId));

        holder.mContentTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSelectedGroupId = item.id;

                // Reports the position as it was bound, turned into a string, together with the
                // group name.
                ChatUiSdk.getChatStatisticalAnalysisDependency().onPhraseGroupTabClicked(String.valueOf(position), item.name);

                if (mGroupItemClickListener != null) {
                    mGroupItemClickListener.onGroupItemClick(v, item.id);
                }
                if (item.has_new) {
                    // The flag is cleared on the shared item object, which the caller's list also
                    // references, so the dot stays hidden on later binds.
                    item.has_new = false;
                }
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public void onViewAttachedToWindow(ViewHolder holder) {
        // A holder that has lost its position is skipped rather than indexing mDatas with -1.
        if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) {
            return;
        }
        CommonLanguageGroupItem item = mDatas.get(holder.getAdapterPosition());
        if (item != null) {
            Logg.d(TAG, "onViewAttachedToWindow: AdapterPosition = " + holder.getAdapterPosition() + ";groupId = " + item.id + ";groupName = " + item.name);
            // A HashSet accepts a null id once, so at most one group without an id is reported.
            if (!mExposureSet.contains(item.id)) {
                // 小组曝光
                ChatUiSdk.getChatStatisticalAnalysisDependency().onPhraseGroupTabExposure(String.valueOf(holder.getAdapterPosition()), item.name);
                mExposureSet.add(item.id);
            }
        }
    }

    public String getSelectedGroupId() {
        return mSelectedGroupId;
    }

    /**
     * Returns the first item whose id matches the selection, or null if none matches.
     */
    public CommonLanguageGroupItem getSelectedGroupItem() {
        for (CommonLanguageGroupItem item : mDatas) {
            if (TextUtils.equals(item.id, mSelectedGroupId)) {
                return item;
            }
        }
        return null;
    }

    /**
     * Does not call notify, so the highlight changes only on the next refresh.
     */
    public void setSelectedGroupIdToDefault() {
        if (mDatas.size() > 0) {
            mSelectedGroupId = mDatas.get(0).id;
        }
    }

    public List<CommonLanguageGroupItem> getDatas() {
        return mDatas;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public final TextView mContentTv;
        public final View mRedPoint;

        public ViewHolder(View view) {
            super(view);
            mContentTv = (TextView) ViewHelper.findView(view, R.id.tv_content);
            mRedPoint = ViewHelper.findView(view, R.id.phrase_group_red_point);
        }
    }

    /**
     * Called after a tab click, with the clicked view and that group's id.
     */
    public interface GroupItemClickListener {
        void onGroupItemClick(View v, String id);
    }
}
