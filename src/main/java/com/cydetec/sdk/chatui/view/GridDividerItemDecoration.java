/*
 * Spaces the items of a grid RecyclerView with horizontalSpace between columns and verticalSpace
 * between rows, then fills those gaps with the paint color. getItemOffsets reserves the space per
 * item and onDraw paints the reserved strips left of, right of and above each child. A layout
 * manager other than GridLayoutManager counts as one column.
 */
package com.cydetec.sdk.chatui.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 网格间距：列与列之间 horizontalSpace，行与行之间 verticalSpace，间隙用 color 填充。
 */
public class GridDividerItemDecoration extends RecyclerView.ItemDecoration {

    private final int mHorizontalSpace;
    private final int mVerticalSpace;
    private final Paint mPaint = new Paint();

    public GridDividerItemDecoration(int horizontalSpace, int verticalSpace, int color) {
        mHorizontalSpace = horizontalSpace;
        mVerticalSpace = verticalSpace;
        mPaint.setColor(color);
    }

    private static int spanCount(RecyclerView parent) {
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        return manager instanceof GridLayoutManager ? ((GridLayoutManager) manager).getSpanCount() : 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int spanCount = spanCount(parent);
        // The column index assumes every item takes exactly one span.
        int column = position % spanCount;
        // Each column gives up the same width, so the cells stay equal.
        outRect.left = column * mHorizontalSpace / spanCount;
        // With 3 columns and a 30 px gap, left/right come out 0/20, 10/10 and 20/0: each cell
        // loses 20 px and neighbouring offsets sum to 30.
        outRect.right = mHorizontalSpace - (column + 1) * mHorizontalSpace / spanCount;
        // The first row gets no top gap; every later row is pushed down by verticalSpace.
        outRect.top = position < spanCount ? 0 : mVerticalSpace;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            Rect offsets = new Rect();
            // The outer bounds include the offsets, so the strips between them and the child's own
            // edges are exactly the reserved gaps.
            parent.getDecoratedBoundsWithMargins(child, offsets);
            c.drawRect(offsets.left, offsets.top, child.getLeft(), offsets.bottom, mPaint);
            c.drawRect(child.getRight(), offsets.top, offsets.right, offsets.bottom, mPaint);
            // Only the top strip is drawn across the child's width, as no bottom offset is
            // reserved.
            c.drawRect(child.getLeft(), offsets.top, child.getRight(), child.getTop(), mPaint);
        }
    }
}
