/*
 * A ListView adapter base that owns a replaceable item list and answers count, item and id from
 * it; subclasses write getView and can call hideLastPositionView to hide a row's divider on the
 * last row.
 */
package com.cydetec.sdk.chatui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * ListView 适配器基类：持有数据列表，子类只实现 getView。
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected LayoutInflater mInflater;
    protected List<T> mDatas = new ArrayList<>();

    public BaseListAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    public void setDatas(List<T> datas) {
        // Null becomes an empty list; a non-null list is stored by reference, so later edits to it
        // show after notifyDataSetChanged.
        mDatas = datas == null ? new ArrayList<T>() : datas;
        notifyDataSetChanged();
    }

    public List<T> getDatas() {
        return mDatas;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they do not follow an item when the data changes.
        return position;
    }

    /**
     * 最后一行不显示分割线
     */
    protected void hideLastPositionView(int position, View view) {
        if (view != null) {
            // With 3 items, position 2 gets GONE and 0–1 VISIBLE; setting VISIBLE explicitly
            // resets recycled views.
            view.setVisibility(position == getCount() - 1 ? View.GONE : View.VISIBLE);
        }
    }
}
