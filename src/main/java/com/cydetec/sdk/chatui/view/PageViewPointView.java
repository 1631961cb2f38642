/*
 * Draws one page-indicator dot in a fixed 12dp square, dark grey when selected and light grey
 * otherwise. setPointSelected only stores the flag and asks for a redraw.
 */
package com.cydetec.sdk.chatui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * 翻页指示点：选中时为深色。
 */
public class PageViewPointView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean mSelected;

    public PageViewPointView(Context context) {
        super(context);
    }

    public void setPointSelected(boolean selected) {
        mSelected = selected;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measure specs are ignored: density 2 gives a 24px square whatever the parent allows.
        int size = (int) (12 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mPaint.setColor(mSelected ? 0xFF666666 : 0xFFCCCCCC);
        // The radius is a sixth of the width, so in a 24px square the dot is 8px across.
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, getWidth() / 6f, mPaint);
    }
}
