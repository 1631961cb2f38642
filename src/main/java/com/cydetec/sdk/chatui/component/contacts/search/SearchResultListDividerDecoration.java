/*
 * Reserves a gap under every row except the last adapter item and paints the divider drawable into
 * the gaps of the rows on screen. Until setDrawable has loaded a drawable, no space is reserved
 * and nothing is drawn. getItemOffsets decides by adapter position and onDraw by child index.
 */
package com.cydetec.sdk.chatui.component.contacts.search;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A divider drawable between the rows of a list (none after the last).
 */
public class SearchResultListDividerDecoration extends RecyclerView.ItemDecoration {
    private final Context mContext;
    private Drawable mDivider;

    public SearchResultListDividerDecoration(Context context) {
        mContext = context;
    }

    public void setDrawable(int drawableResId) {
        mDivider = ContextCompat.getDrawable(mContext, drawableResId);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // With 5 items, positions 0 to 3 get a bottom offset equal to the drawable's intrinsic
        // height, and position 4 gets none.
        if (mDivider != null && parent.getChildAdapterPosition(view) < state.getItemCount() - 1) {
            outRect.bottom = mDivider.getIntrinsicHeight();
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        if (mDivider == null) {
            return;
        }
        // Skips the last child now laid out. Each divider starts at a child's bottom edge and
        // spans the width inside the list's left and right padding.
        for (int i = 0; i < parent.getChildCount() - 1; i++) {
            View child = parent.getChildAt(i);
            int top = child.getBottom();
            mDivider.setBounds(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + mDivider.getIntrinsicHeight());
            mDivider.draw(canvas);
        }
    }
}
