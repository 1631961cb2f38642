/*
 * Draws fifteen evenly spaced vertical bars with round caps, centred vertically in the view.
 * setVolume clamps the level and triggers a redraw. onDraw then scales each bar's height by that
 * level and by the bar's distance from the middle bar.
 */
package com.cydetec.sdk.chatui.view.voiceview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 音量波形：一排竖线，高度随最近一次音量（0~100）变化，中间高两边低。
 */
public class VoiceLineView extends View {

    private static final int LINE_COUNT = 15;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mVolume;

    public VoiceLineView(Context context) {
        this(context, null);
    }

    public VoiceLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(0xFF222222);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setVolume(int volume) {
        // Out-of-range input is clamped, e.g. 130 becomes 100 and -5 becomes 0.
        mVolume = Math.max(0, Math.min(100, volume));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        if (width == 0 || height == 0) {
            return;
        }
        float step = width / (float) LINE_COUNT;
        mPaint.setStrokeWidth(step / 2);
        float centerY = height / 2f;
        int middle = LINE_COUNT / 2;
        for (int i = 0; i < LINE_COUNT; i++) {
            // The middle bar (index 7) has weight 1, and the two outer bars have 1 - 7/8 = 0.125.
            float weight = 1f - Math.abs(i - middle) / (float) (middle + 1);
            // The floor of a quarter step keeps bars visible as round dots at volume 0.
            float half = Math.max(step / 4, height / 2f * weight * mVolume / 100f);
            float x = step * i + step / 2;
            canvas.drawLine(x, centerY - half, x, centerY + half, mPaint);
        }
    }
}
