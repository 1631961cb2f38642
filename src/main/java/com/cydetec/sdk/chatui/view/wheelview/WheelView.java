/*
 * Shows a vertical column of formatted items with the current one at the centre, and lets the user
 * drag through them. The state is a current position plus a pixel scroll offset. Touch moves
 * change only the offset, and onDraw turns it into which rows to draw and where. On release,
 * settle animates the offset to the nearest row, then folds it into the position and notifies the
 * listeners. Setters that affect size request a layout; the others only redraw. Subclasses supply
 * the display text through formatItem.
 */
package com.cydetec.sdk.chatui.view.wheelview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：竖直排列的条目，拖动后停在最近的一项，选中项居中显示。
 */
public class WheelView<T> extends View {

    /**
     * Values for setItemAlign; onDraw draws any other value centred.
     */
    public static final int ALIGN_CENTER = 0;
    public static final int ALIGN_LEFT = 1;
    public static final int ALIGN_RIGHT = 2;

    /**
     * DRAGGING is reported on touch down, SCROLLING when settle starts, and IDLE when its
     * animation ends on its own.
     */
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_SCROLLING = 2;

    public interface OnWheelSelectedListener<T> {
        void onItemSelected(WheelView wheelView, int position, T item);
    }

    /**
     * onWheelScrolled receives the offset truncated to int, and only during finger moves, never
     * while settling.
     */
    public interface OnWheelChangedListener {
        void onWheelScrolled(WheelView wheelView, int offset);

        void onWheelScrollStateChanged(WheelView wheelView, int state);

        void onWheelSelected(WheelView wheelView, int position);
    }

    /**
     * One paint serves the curtain, the indicator and the text. onDraw sets its colour before each
     * use, and measuring reads its text size, so that size must be back at the base value after
     * each row.
     */
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect mTextBounds = new Rect();
    protected List<T> mData = new ArrayList<>();
    /**
     * Index into mData of the row drawn at the centre when mScrollOffset is zero; it stays 0 on
     * empty data.
     */
    private int mCurrentPosition;
    /** Scroll offset in pixels from the current position; positive moves to later items. */
    private float mScrollOffset;
    private float mLastTouchY;
    private ValueAnimator mAnimator;

    /**
     * Always odd after setVisibleItemCount, so one row sits exactly at the centre; the default 5
     * shows two rows above it and two below.
     */
    private int mVisibleItemCount = 5;
    private int mItemSpace;
    private int mTextColor = 0xFF999999;
    private int mSelectedTextColor = 0xFF222222;
    private boolean mCyclic;
    private boolean mIndicator;
    private int mIndicatorSize;
    private int mIndicatorColor = 0xFFE5E5E5;
    private boolean mCurtain;
    private int mCurtainColor = 0x10000000;
    private boolean mAtmospheric = true;
    private boolean mCurved;
    private boolean mSameWidth;
    /**
     * A fixed text outranks a fixed position in measureWidth, and a position outside the data is
     * ignored.
     */
    private String mMaxWidthText;
    private int mMaxWidthTextPosition = -1;
    private int mItemAlign = ALIGN_CENTER;

    private OnWheelSelectedListener<T> mSelectedListener;
    private OnWheelChangedListener mChangedListener;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Defaults are 17sp text and a 16dp gap, which itemHeight adds to the font height.
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 17, getResources().getDisplayMetrics()));
        mItemSpace = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        // The indicator is one density unit thick, but never below 1 px.
        mIndicatorSize = Math.max(1, (int) getResources().getDisplayMetrics().density);
    }

    public void setData(List<T> data, int selectedPosition) {
        // Cancelled first, so a pending settle cannot commit its shift onto the new list.
        stopAnimator();
        mData = data == null ? new ArrayList<T>() : new ArrayList<>(data);
        mScrollOffset = 0;
        // The position is clamped into range, e.g. 12 on a 10-item list selects 9 and -2 selects
        // 0.
        mCurrentPosition = mData.isEmpty() ? 0 : Math.max(0, Math.min(selectedPosition, mData.size() - 1));
        requestLayout();
        invalidate();
    }

    public List<T> getData() {
        return mData;
    }

    public T getCurrentItem() {
        return mData.isEmpty() ? null : mData.get(mCurrentPosition);
    }

    public void setCurrentPosition(int position) {
        // Out-of-range positions are ignored, and no listener is notified either way.
        if (position < 0 || position >= mData.size()) {
            return;
        }
        stopAnimator();
        mScrollOffset = 0;
        mCurrentPosition = position;
        invalidate();
    }

    /**
     * 以当前项作为选中结果通知监听器
     */
    public void selectCurrentItem() {
        if (mData.isEmpty()) {
            return;
        }
        if (mChangedListener != null) {
            mChangedListener.onWheelSelected(this, mCurrentPosition);
        }
        if (mSelectedListener != null) {
            mSelectedListener.onItemSelected(this, mCurrentPosition, mData.get(mCurrentPosition));
        }
    }

    protected String formatItem(T item) {
        return String.valueOf(item);
    }

    public void setWheelSelectedListener(OnWheelSelectedListener<T> listener) {
        mSelectedListener = listener;
    }

    public void setWheelChangedListener(OnWheelChangedListener listener) {
        mChangedListener = listener;
    }

    public void setVisibleItemCount(int count) {
        // OR with 1 rounds an even count up: 4 becomes 5 and 0 becomes 1, while negative counts
        // end at 1 through the max.
        mVisibleItemCount = Math.max(1, count | 1);
        requestLayout();
    }

    public void setItemSpace(int itemSpace) {
        mItemSpace = itemSpace;
        requestLayout();
    }

    public void setTextSize(int textSize) {
        mPaint.setTextSize(textSize);
        requestLayout();
    }

    public void setTextColor(int textColor) {
        mTextColor = textColor;
        invalidate();
    }

    public void setSelectedTextColor(int selectedTextColor) {
        mSelectedTextColor = selectedTextColor;
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        mCyclic = cyclic;
        invalidate();
    }

    public void setIndicator(boolean indicator) {
        mIndicator = indicator;
        invalidate();
    }

    public void setIndicatorSize(int indicatorSize) {
        mIndicatorSize = indicatorSize;
        invalidate();
    }

    public void setIndicatorColor(int indicatorColor) {
        mIndicatorColor = indicatorColor;
        invalidate();
    }

    public void setCurtain(boolean curtain) {
        mCurtain = curtain;
        invalidate();
    }

    public void setCurtainColor(int curtainColor) {
        mCurtainColor = curtainColor;
        invalidate();
    }

    public void setAtmospheric(boolean atmospheric) {
        mAtmospheric = atmospheric;
        invalidate();
    }

    /**
     * 弯曲效果：离中心越远的条目字越小
     */
    public void setCurved(boolean curved) {
        mCurved = curved;
        invalidate();
    }

    /**
     * 宽度按最宽的条目计算（否则按当前项）
     */
    public void setSameWidth(boolean sameWidth) {
        mSameWidth = sameWidth;
        requestLayout();
    }

    public void setMaxWidthText(String text) {
        mMaxWidthText = text;
        requestLayout();
    }

    public void setMaxWidthTextPosition(int position) {
        mMaxWidthTextPosition = position;
        requestLayout();
    }

    public void setDefaultItemPosition(int position) {
        setCurrentPosition(position);
    }

    public void setItemAlign(int align) {
        mItemAlign = align;
        invalidate();
    }

    private int itemHeight() {
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        return (int) (fm.descent - fm.ascent) + mItemSpace;
    }

    private float measureWidth() {
        // Precedence is the fixed text, then the item at the fixed position, then the widest item
        // in same-width mode, else the current item; empty data gives 0.
        if (mMaxWidthText != null) {
            return mPaint.measureText(mMaxWidthText);
        }
        if (mMaxWidthTextPosition >= 0 && mMaxWidthTextPosition < mData.size()) {
            return mPaint.measureText(formatItem(mData.get(mMaxWidthTextPosition)));
        }
        float width = 0;
        if (mSameWidth) {
            for (T item : mData) {
                width = Math.max(width, mPaint.measureText(formatItem(item)));
            }
        } else if (!mData.isEmpty()) {
            width = mPaint.measureText(formatItem(mData.get(mCurrentPosition)));
        }
        return width;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) measureWidth() + getPaddingLeft() + getPaddingRight();
        // The height covers exactly the visible rows; resolveSize lets an exact or at-most parent
        // spec override both dimensions.
        int height = itemHeight() * mVisibleItemCount + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int itemHeight = itemHeight();
        float centerY = getHeight() / 2f;
        // Curtain and indicator are drawn before the empty check, so an empty wheel still shows
        // the centre band.
        if (mCurtain) {
            mPaint.setColor(mCurtainColor);
            canvas.drawRect(0, centerY - itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, mPaint);
        }
        if (mIndicator) {
            mPaint.setColor(mIndicatorColor);
            canvas.drawRect(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f + mIndicatorSize, mPaint);
            canvas.drawRect(0, centerY + itemHeight / 2f - mIndicatorSize, getWidth(), centerY + itemHeight / 2f, mPaint);
        }
        if (mData.isEmpty()) {
            return;
        }
        float baseSize = mPaint.getTextSize();
        // One extra row on each side fills the edges while scrolling, so 5 visible rows draw i
        // from -3 to 3.
        int half = mVisibleItemCount / 2 + 1;
        // The offset is split into whole rows plus a remainder of at most half a row. With 60 px
        // rows and offset 100, shift is 2 and rest is -20, so position current+2 is drawn 20 px
        // below the centre.
        int shift = Math.round(mScrollOffset / itemHeight);
        float rest = mScrollOffset - shift * itemHeight;
        for (int i = -half; i <= half; i++) {
            int position = mCurrentPosition + shift + i;
            if (mCyclic) {
                // The double modulo maps negatives into range, e.g. -1 on 12 items gives 11.
                position = ((position % mData.size()) + mData.size()) % mData.size();
            } else if (position < 0 || position >= mData.size()) {
                continue;
            }
            float y = centerY + i * itemHeight - rest;
            // Runs from 0 at the centre to about 1 at the outermost extra row. Curved text shrinks
            // by up to 30%, and atmospheric alpha never drops below 20%.
            float distance = Math.abs(y - centerY) / (half * itemHeight);
            if (mCurved) {
                mPaint.setTextSize(baseSize * (1f - 0.3f * Math.min(1f, distance)));
            }
            // Only the centre row, and only while it is under half a row away, gets the selected
            // colour. setColor also resets alpha, so alpha has to be set after it.
            mPaint.setColor(i == 0 && Math.abs(rest) < itemHeight / 2f ? mSelectedTextColor : mTextColor);
            if (mAtmospheric) {
                mPaint.setAlpha((int) (255 * Math.max(0.2f, 1f - distance)));
            }
            String text = formatItem(mData.get(position));
            // The bounds height centres the glyphs on y. Left and right alignment respect padding,
            // but centring uses the full width.
            mPaint.getTextBounds(text, 0, text.length(), mTextBounds);
            float x;
            if (mItemAlign == ALIGN_LEFT) {
                x = getPaddingLeft();
            } else if (mItemAlign == ALIGN_RIGHT) {
                x = getWidth() - getPaddingRight() - mPaint.measureText(text);
            } else {
                x = (getWidth() - mPaint.measureText(text)) / 2f;
            }
            canvas.drawText(text, x, y + mTextBounds.height() / 2f, mPaint);
            // Restored every row because itemHeight and onMeasure read this text size.
            mPaint.setTextSize(baseSize);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets the touch reach the parents when the wheel is disabled or empty.
        if (!isEnabled() || mData.isEmpty()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Touching mid-settle cancels the animation without committing it, so dragging
                // continues from the current offset.
                stopAnimator();
                mLastTouchY = event.getY();
                // Keeps scrolling parents from taking over the gesture until up or cancel releases
                // it.
                getParent().requestDisallowInterceptTouchEvent(true);
                notifyScrollState(SCROLL_STATE_DRAGGING);
                return true;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger up increases the offset, which brings later items to the
                // centre.
                mScrollOffset += mLastTouchY - event.getY();
                mLastTouchY = event.getY();
                clampOffset();
                if (mChangedListener != null) {
                    mChangedListener.onWheelScrolled(this, (int) mScrollOffset);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                settle();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void clampOffset() {
        // Cyclic wheels scroll without limit; onDraw and settle wrap the positions.
        if (mCyclic) {
            return;
        }
        // Non-cyclic bounds stop at the first or last item centred. With 10 items, current 3 and
        // 60 px rows, the range is -180 to 360.
        int itemHeight = itemHeight();
        float min = -mCurrentPosition * itemHeight;
        float max = (mData.size() - 1 - mCurrentPosition) * itemHeight;
        mScrollOffset = Math.max(min, Math.min(max, mScrollOffset));
    }

    /**
     * 松手后滚到最近的一项并通知选中
     */
    private void settle() {
        final int itemHeight = itemHeight();
        // The nearest row is captured now and applied at the end: offset 100 with 60 px rows
        // animates to 120 and moves the position by 2.
        final int shift = Math.round(mScrollOffset / itemHeight);
        notifyScrollState(SCROLL_STATE_SCROLLING);
        mAnimator = ValueAnimator.ofFloat(mScrollOffset, shift * itemHeight);
        mAnimator.setDuration(150);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mScrollOffset = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.addListener(new android.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                mAnimator = null;
                int size = mData.size();
                int position = mCurrentPosition + shift;
                // Cyclic wheels wrap, e.g. 10 items with current 8 plus shift 3 gives 1;
                // non-cyclic ones clamp.
                mCurrentPosition = mCyclic ? ((position % size) + size) % size : Math.max(0, Math.min(size - 1, position));
                // The offset is reset together with the position, so the same row stays drawn at
                // the centre.
                mScrollOffset = 0;
                invalidate();
                notifyScrollState(SCROLL_STATE_IDLE);
                selectCurrentItem();
            }
        });
        mAnimator.start();
    }

    private void stopAnimator() {
        if (mAnimator != null) {
            ValueAnimator animator = mAnimator;
            mAnimator = null;
            // Listeners are removed before cancel, because cancel ends the animation and would
            // otherwise run onAnimationEnd and commit the shift.
            animator.removeAllListeners();
            animator.cancel();
        }
    }

    private void notifyScrollState(int state) {
        if (mChangedListener != null) {
            mChangedListener.onWheelScrollStateChanged(this, state);
        }
    }
}
