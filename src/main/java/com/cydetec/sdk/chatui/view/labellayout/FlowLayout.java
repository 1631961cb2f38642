/*
 * Flow layout filled from a TagAdapter. setAdapter registers for change notices, and on setup and
 * every notice all children are cleared and one view is added per item.
 */
package com.cydetec.sdk.chatui.view.labellayout;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 由 TagAdapter 填充的流式标签布局。
 */
public class FlowLayout extends com.cydetec.sdk.chatui.view.FlowLayout {

    private TagAdapter<?> mAdapter;

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(TagAdapter<?> adapter) {
        // The adapter must be non-null, since it is used right away.
        mAdapter = adapter;
        mAdapter.setOnDataChangedListener(new TagAdapter.OnDataChangedListener() {
            @Override
            public void onChanged() {
                rebuild();
            }
        });
        rebuild();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void rebuild() {
        removeAllViews();
        // The raw type lets each item go back to getView without knowing its type.
        TagAdapter adapter = mAdapter;
        for (int i = 0; i < adapter.getCount(); i++) {
            addView(adapter.getView(this, i, adapter.getItem(i)));
        }
    }
}
