/*
 * Base adapter that reports data changes to one listener, which the list uses to rebuild all its
 * views.
 */
package com.cydetec.sdk.chatui.view.fulllist;

import android.view.View;
import android.view.ViewGroup;

/**
 * FullListView 的适配器：数据变化时通知列表整体重建。
 */
public abstract class FullAdapter {

    public interface OnDataChangedListener {
        void onDataChanged();
    }

    private OnDataChangedListener mOnDataChangedListener;

    public abstract int getCount();

    public abstract View getView(int position, View convertView, ViewGroup parent);

    public void setOnDataChangedListener(OnDataChangedListener listener) {
        mOnDataChangedListener = listener;
    }

    public void notifyDataSetChanged() {
        // With no listener registered, the notification is dropped.
        if (mOnDataChangedListener != null) {
            mOnDataChangedListener.onDataChanged();
        }
    }
}
