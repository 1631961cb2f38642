/*
 * Step slider drawn as a horizontal line with four ticks and a blue knob on the current step.
 * While the finger drags, the knob moves to the nearest tick, and the listener gets the step index
 * only when the finger lifts.
 */
package com.cydetec.sdk.chatui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 字号档位条：一条横线上四个档位，点按或拖动到最近的档位后回调档位序号（0~3）。
 */
public class TextSizeSettingView extends View {

    public interface OnPointResultListener {
        void onPointResult(int position);
    }

    private static final int POINT_COUNT = 4;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnPointResultListener mListener;
    private int mPosition;

    public TextSizeSettingView(Context context) {
        this(context, null);
    }

    public TextSizeSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPointResultListener(OnPointResultListener listener) {
        mListener = listener;
    }

    public void setDefaultPosition(int position) {
        // Clamped to 0..3, so 7 becomes 3 and -1 becomes 0.
        mPosition = Math.max(0, Math.min(POINT_COUNT - 1, position));
        invalidate();
    }

    private float pointX(int index) {
        float margin = 24 * getResources().getDisplayMetrics().density;
        // Ticks are spread evenly between 24dp side margins. Width 1080px at density 3 gives a
        // 72px margin and puts tick 1 at 72 + 936 / 3 = 384px.
        return margin + (getWidth() - 2 * margin) * index / (POINT_COUNT - 1);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float density = getResources().getDisplayMetrics().density;
        float y = getHeight() / 2f;
        mPaint.setColor(0xFF999999);
        mPaint.setStrokeWidth(density);
        canvas.drawLine(pointX(0), y, pointX(POINT_COUNT - 1), y, mPaint);
        for (int i = 0; i < POINT_COUNT; i++) {
            canvas.drawLine(pointX(i), y - 5 * density, pointX(i), y + 5 * density, mPaint);
        }
        mPaint.setColor(0xFF3072F6);
        canvas.drawCircle(pointX(mPosition), y, 10 * density, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int nearest = 0;
        for (int i = 1; i < POINT_COUNT; i++) {
            // The strict less-than means a touch exactly halfway between two ticks picks the lower
            // one.
            if (Math.abs(event.getX() - pointX(i)) < Math.abs(event.getX() - pointX(nearest))) {
                nearest = i;
            }
        }
        if (nearest != mPosition) {
            mPosition = nearest;
            invalidate();
        }
        // Fires on every lift, even when the step did not change.
        if (event.getAction() == MotionEvent.ACTION_UP && mListener != null) {
            mListener.onPointResult(mPosition);
        }
        // Claiming the down event keeps the move and up events coming to this view.
        return true;
    }
}
