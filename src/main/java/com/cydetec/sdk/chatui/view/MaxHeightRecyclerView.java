/*
 * RecyclerView whose measured height is capped. setMaxHeight stores the cap and asks for a new
 * layout, and onMeasure swaps the parent's height spec for an AT_MOST spec of that cap, with 0 or
 * less leaving measuring untouched.
 */
package com.cydetec.sdk.chatui.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView that grows with its items up to a maximum height (pixels; 0 for none).
 */
public class MaxHeightRecyclerView extends RecyclerView {

    private int mMaxHeight;

    public MaxHeightRecyclerView(Context context) {
        super(context);
    }

    public MaxHeightRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxHeight(int maxHeight) {
        mMaxHeight = maxHeight;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        if (mMaxHeight > 0) {
            // The parent's spec is dropped entirely. With a 600px cap the list wraps shorter
            // content and stops at 600px, even when the parent offers more or asks for an exact
            // height.
            heightSpec = MeasureSpec.makeMeasureSpec(mMaxHeight, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthSpec, heightSpec);
    }
}
