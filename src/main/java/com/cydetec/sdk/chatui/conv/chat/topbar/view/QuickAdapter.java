/*
 * Base RecyclerView adapter for an endlessly looping banner. It reports Integer.MAX_VALUE items
 * and maps every adapter position back into its data list by modulo, so scrolling wraps around;
 * subclasses supply view holders and convert.
 */
package com.cydetec.sdk.chatui.conv.chat.topbar.view;

import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.common.utils.collect.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class QuickAdapter<T extends IBannerItem> extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements IBannerItem<T> {
    private static final String TAG = "QuickAdapter";

    /**
     * 数据集合
     */
    protected List<T> mDatas;

    public QuickAdapter() {
        mDatas = new ArrayList<>();
    }

    /**
     * 设置适配器的数据，会清空原有数据，并刷新
     *
     * @param data 数据集合
     */
    public void setDatas(List<T> data) {
        // Copies into the owned list, so later changes to the caller's list are not seen. Null or
        // empty input leaves the adapter empty.
        mDatas.clear();
        if (CollectionUtil.isNotEmpty(data)) {
            mDatas.addAll(data);
        }
        notifyDataSetChanged();
    }

    /**
     * 返回适配器的所有有效数据
     *
     * @return List T
     */
    public List<T> getDatas() {
        return mDatas;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int _position) {
        // Example: with 3 items, position 7 binds item 1, but convert still gets the raw 7. An
        // empty list makes this modulo divide by zero.
        int position = _position % mDatas.size();
        convert(holder, mDatas.get(position), _position);
    }

    @Override
    public int getItemViewType(int position) {
        return mDatas.get(position % mDatas.size()).getItemType();
    }

    @Override
    public int getItemCount() {
        return Integer.MAX_VALUE;
    }

    @Override
    public int getItemType() {
        return 1;
    }

}
