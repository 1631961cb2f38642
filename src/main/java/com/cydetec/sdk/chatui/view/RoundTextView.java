/*
 * Text view that paints a rounded-rectangle background under its text when a nonzero stroke color
 * is set. The background is an optional fill in that color, with its alpha taken from
 * mStrokeAlpha, then a one-density-unit outline in the color as given. Each setter stores its
 * value and asks for a redraw.
 */
package com.cydetec.sdk.chatui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 圆角文字块：背景为圆角矩形，底色是 strokeColor 按 strokeAlpha 的透明度，外加一圈不透明的同色细边。
 */
public class RoundTextView extends AppCompatTextView {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private int mStrokeColor;
    /**
     * A fraction from 0 to 1; values outside that range are clamped when drawing.
     */
    private float mStrokeAlpha = 1f;
    private boolean mFill = true;

    public RoundTextView(Context context) {
        this(context, null);
    }

    public RoundTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStrokeColor(int color) {
        mStrokeColor = color;
        invalidate();
    }

    public void setStrokeAlpha(float alpha) {
        mStrokeAlpha = alpha;
        invalidate();
    }

    /**
     * false 时只画边框不填充
     */
    public void setFill(boolean fill) {
        mFill = fill;
        invalidate();
    }

    public void setBold(boolean bold) {
        setTypeface(Typeface.create(getTypeface(), bold ? Typeface.BOLD : Typeface.NORMAL));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A color of 0 turns the background off entirely, both fill and outline.
        if (mStrokeColor != 0) {
            float density = getResources().getDisplayMetrics().density;
            float radius = 4 * density;
            // Inset by half the stroke width so the outline is not clipped at the edges. At
            // density 2 the rect runs from 1px to size minus 1px, with an 8px corner radius.
            mRect.set(density / 2, density / 2, getWidth() - density / 2, getHeight() - density / 2);
            if (mFill) {
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(mStrokeColor);
                // setAlpha overrides the color's own alpha. 0.3 gives (int)(0.3 * 255) = 76, and
                // 1.7 is clamped to 255.
                mPaint.setAlpha((int) (Math.max(0f, Math.min(1f, mStrokeAlpha)) * 255));
                canvas.drawRoundRect(mRect, radius, radius, mPaint);
            }
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(density);
            mPaint.setColor(mStrokeColor);
            canvas.drawRoundRect(mRect, radius, radius, mPaint);
        }
        // Called last, so the text is drawn over the background.
        super.onDraw(canvas);
    }
}
