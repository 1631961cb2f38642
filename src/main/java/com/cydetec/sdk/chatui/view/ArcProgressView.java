/*
 * Draws a ring-shaped progress indicator: a faint full circle with a blue arc over it whose sweep
 * grows with a progress value clamped to 0–100. setProgress stores the value and invalidates, and
 * onDraw renders it.
 */
package com.cydetec.sdk.chatui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 环形进度（0~100）：灰色底环上画出已完成的弧。
 */
public class ArcProgressView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private int mProgress;

    public ArcProgressView(Context context) {
        this(context, null);
    }

    public ArcProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
    }

    public void setProgress(int progress) {
        // Out-of-range input is clamped: 150 draws a full ring and -5 draws none.
        mProgress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The 3 dp stroke width converted to pixels, recomputed on each draw.
        float stroke = 3 * getResources().getDisplayMetrics().density;
        mPaint.setStrokeWidth(stroke);
        // The stroke straddles the oval's path, so insetting by the full width keeps it inside the
        // view.
        mRect.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        mPaint.setColor(0x33000000);
        canvas.drawArc(mRect, 0, 360, false, mPaint);
        mPaint.setColor(0xFF3072F6);
        // Starts at -90 degrees (twelve o'clock) and sweeps clockwise; progress 25 gives
        // 360*25/100 = 90 degrees, a quarter ring.
        canvas.drawArc(mRect, -90, 360f * mProgress / 100, false, mPaint);
    }
}
