package com.cydetec.photocollection;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws a picture centred to fit the view and reports where it landed.
 */
public class PictureShowView extends View {
    private Bitmap mBitmap;
    private final Rect mShowRect = new Rect();
    private OnDrawListener mOnDrawListener;

    public PictureShowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        invalidate();
    }

    public void setOnDrawListener(OnDrawListener listener) {
        mOnDrawListener = listener;
    }

    /**
     * Left edge of the drawn picture in the view.
     */
    public int getTranslateX() {
        return mShowRect.left;
    }

    /**
     * Top edge of the drawn picture in the view.
     */
    public int getTranslateY() {
        return mShowRect.top;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        Rect rect = ViewHelper.computeBitmapShowSize(mBitmap, getWidth(), getHeight());
        canvas.drawBitmap(mBitmap, null, rect, null);
        if (!rect.equals(mShowRect)) {
            mShowRect.set(rect);
            if (mOnDrawListener != null) {
                mOnDrawListener.onDrawListener(rect.left, rect.top, rect.width(), rect.height(),
                        rect.width() * 1f / mBitmap.getWidth());
            }
        }
    }

    public interface OnDrawListener {
        /**
         * @param scaleRatio shown width over bitmap width
         */
        void onDrawListener(int left, int top, int width, int height, float scaleRatio);
    }
}
