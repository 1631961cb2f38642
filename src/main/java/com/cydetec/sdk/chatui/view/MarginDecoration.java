/*
 * Gives every RecyclerView item the same inset on all four sides, one density unit in pixels, so
 * two neighbouring items sit two insets apart.
 */
package com.cydetec.sdk.chatui.view;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 每个条目四周留 1dp 的间隙。
 */
public class MarginDecoration extends RecyclerView.ItemDecoration {

    private final int mMargin;

    public MarginDecoration(Context context) {
        // The density is truncated and floored at 1px. Density 0.75 gives 1, 2.75 gives 2 and 3
        // gives 3.
        mMargin = Math.max(1, (int) context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(mMargin, mMargin, mMargin, mMargin);
    }
}
