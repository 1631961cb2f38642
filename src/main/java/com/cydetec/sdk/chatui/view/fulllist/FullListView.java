/*
 * Lays out every adapter item at once as children of this LinearLayout, with no view reuse or
 * scrolling of its own. setAdapter only registers this view as the adapter's data-change listener.
 * Each later onDataChanged call drops all children and rebuilds them from getView, giving each one
 * a position-bound click handler when an item listener is set.
 */
package com.cydetec.sdk.chatui.view.fulllist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 固有的listview，一次性添加全部条目
 */
public class FullListView extends LinearLayout implements FullAdapter.OnDataChangedListener {
    private FullAdapter mAdapter;
    protected OnItemClickListener mOnItemClickListener;

    public FullListView(Context context) {
        this(context, null);
    }

    public FullListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(FullAdapter adapter) {
        this.mAdapter = adapter;
        mAdapter.setOnDataChangedListener(this);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }


    @Override
    public void onDataChanged() {
        // Every change rebuilds the list from scratch: all existing children are discarded, and
        // getView gets a null convertView.
        removeAllViews();
        for (int i = 0; i < mAdapter.getCount(); i++) {
            View convertView = mAdapter.getView(i, null, this);
            // The item listener is checked at rebuild time, so a listener set later reaches the
            // items only after the next data change.
            if (this.mOnItemClickListener != null) {
                convertView.setOnClickListener(new MyOnClickListener(i));
            }
            addView(convertView);
        }
    }

    public interface OnItemClickListener {
        void clickItem(View view, int position);
    }

    private class MyOnClickListener implements View.OnClickListener {
        protected int position;

        public MyOnClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (FullListView.this.mOnItemClickListener != null) {
                FullListView.this.mOnItemClickListener.clickItem(v, position);
            }
        }
    }
}
