/*
 * FullAdapter over a List: the count and lookup by position come from the list, and subclasses
 * build each row from its item.
 */
package com.cydetec.sdk.chatui.view.fulllist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 按数据列表逐条生成视图的 FullAdapter。
 */
public abstract class FullListAdapter<T> extends FullAdapter {

    protected Context mContext;
    protected List<T> mInfos = new ArrayList<>();
    protected LayoutInflater mInflate;

    public FullListAdapter(Context context) {
        mContext = context;
        mInflate = LayoutInflater.from(context);
    }

    public void setData(List<T> data) {
        // Keeps the given list itself, not a copy, and null becomes an empty list. Listeners are
        // notified either way.
        mInfos = data == null ? new ArrayList<T>() : data;
        notifyDataSetChanged();
    }

    public abstract View getView(ViewGroup parent, int position, T item);

    @Override
    public int getCount() {
        return mInfos.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is not passed on, so every call asks the subclass for a fresh view.
        return getView(parent, position, mInfos.get(position));
    }
}
