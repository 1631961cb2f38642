/*
 * Draws a resizable crop rectangle over a picture whose place is given by setFourPosition, shading
 * the rest of the view. A touch-down picks which edges it grabs, or else the whole frame. Each
 * move then shifts those edges or the frame, clamped to the picture and to a minimum size. Every
 * change is reported to the listener in view pixels.
 */
package com.cydetec.photocollection;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The crop frame over a picture: dims what lies outside it; dragging near an edge moves that edge,
 * dragging inside moves the frame, always within the picture.
 */
public class PictureCutView extends View {
    /**
     * Edge bits may combine, such as LEFT|TOP for a corner, while MOVE is only ever used alone.
     */
    private static final int LEFT = 1, TOP = 2, RIGHT = 4, BOTTOM = 8, MOVE = 16;

    private final RectF mBounds = new RectF();
    private final RectF mFrame = new RectF();
    private final Paint mShadePaint = new Paint();
    private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mTouchSlop;
    private final float mMinSize;
    private int mDragEdges;
    private float mLastX, mLastY;
    private OnImageCutSizeChanged mListener;

    public PictureCutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        // On a density-2 screen the grab zone reaches 48 px either side of an edge, and the frame
        // can't shrink below 96 px.
        mTouchSlop = 24 * density;
        mMinSize = 48 * density;
        mShadePaint.setColor(0x99000000);
        mFramePaint.setColor(Color.WHITE);
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePaint.setStrokeWidth(2 * density);
    }

    public void setonImageDetailsSizeChangged(OnImageCutSizeChanged listener) {
        mListener = listener;
    }

    /**
     * The picture's place in the view; the frame starts over the whole picture.
     */
    public void setFourPosition(int left, int top, int right, int bottom, float scaleRatio) {
        // Each call resets the frame to the whole picture, dropping any earlier crop.
        mBounds.set(left, top, right, bottom);
        mFrame.set(mBounds);
        notifyChanged();
        invalidate();
    }

    private void notifyChanged() {
        if (mListener != null) {
            // The frame is truncated to ints, so fractional positions drop their fraction.
            mListener.onImageCutSizeChanged((int) mFrame.left, (int) mFrame.top,
                    (int) mFrame.width(), (int) mFrame.height());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mFrame.isEmpty()) {
            return;
        }
        // Four bands shade the areas above, below, left and right of the frame, leaving its inside
        // clear.
        canvas.drawRect(0, 0, getWidth(), mFrame.top, mShadePaint);
        canvas.drawRect(0, mFrame.bottom, getWidth(), getHeight(), mShadePaint);
        canvas.drawRect(0, mFrame.top, mFrame.left, mFrame.bottom, mShadePaint);
        canvas.drawRect(mFrame.right, mFrame.top, getWidth(), mFrame.bottom, mShadePaint);
        canvas.drawRect(mFrame, mFramePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDragEdges = 0;
                // An edge counts only when the touch lies within the slop of the frame's span, so
                // a touch far out along an edge's line beyond a corner doesn't grab it.
                boolean nearX = x > mFrame.left - mTouchSlop && x < mFrame.right + mTouchSlop;
                boolean nearY = y > mFrame.top - mTouchSlop && y < mFrame.bottom + mTouchSlop;
                if (nearY && Math.abs(x - mFrame.left) < mTouchSlop) mDragEdges |= LEFT;
                if (nearY && Math.abs(x - mFrame.right) < mTouchSlop) mDragEdges |= RIGHT;
                if (nearX && Math.abs(y - mFrame.top) < mTouchSlop) mDragEdges |= TOP;
                if (nearX && Math.abs(y - mFrame.bottom) < mTouchSlop) mDragEdges |= BOTTOM;
                // With density 2, a frame 100..500 wide and a mid-height touch at x 120, the
                // distance is 20, which is under 48, so LEFT is grabbed. A mid-height touch at x
                // 300 grabs no edge and so moves the frame.
                if (mDragEdges == 0 && mFrame.contains(x, y)) mDragEdges = MOVE;
                mLastX = x;
                mLastY = y;
                // Returning false for a touch that misses everything makes the view ignore the
                // rest of that gesture.
                return mDragEdges != 0;
            case MotionEvent.ACTION_MOVE:
                drag(x - mLastX, y - mLastY);
                mLastX = x;
                mLastY = y;
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragEdges = 0;
                return true;
        }
        return false;
    }

    private void drag(float dx, float dy) {
        if (mDragEdges == MOVE) {
            // The offset is clamped so the frame stays inside the picture. With bounds 0..1000 and
            // a frame at 100..500, dx stays within -100..500.
            dx = Math.max(mBounds.left - mFrame.left, Math.min(mBounds.right - mFrame.right, dx));
            dy = Math.max(mBounds.top - mFrame.top, Math.min(mBounds.bottom - mFrame.bottom, dy));
            mFrame.offset(dx, dy);
        } else {
            if ((mDragEdges & LEFT) != 0)
                mFrame.left = Math.max(mBounds.left, Math.min(mFrame.right - mMinSize, mFrame.left + dx));
            if ((mDragEdges & RIGHT) != 0)
                mFrame.right = Math.min(mBounds.right, Math.max(mFrame.left + mMinSize, mFrame.right + dx));
            if ((mDragEdges & TOP) != 0)
                mFrame.top = Math.max(mBounds.top, Math.min(mFrame.bottom - mMinSize, mFrame.top + dy));
            if ((mDragEdges & BOTTOM) != 0)
                mFrame.bottom = Math.min(mBounds.bottom, Math.max(mFrame.top + mMinSize, mFrame.bottom + dy));
        }
        notifyChanged();
        invalidate();
    }

    public interface OnImageCutSizeChanged {
        /**
         * The frame in view pixels.
         */
        void onImageCutSizeChanged(int x, int y, int cutWidth, int cutHeight);
    }
}
