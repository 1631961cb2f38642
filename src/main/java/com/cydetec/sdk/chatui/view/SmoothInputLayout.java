/*
 * LinearLayout that works out after each layout whether the soft keyboard is open, and tells its
 * listener only when that state flips.
 */
package com.cydetec.sdk.chatui.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 能感知软键盘开关的根布局：可见区域比布局矮出四分之一屏以上时视为键盘弹出。
 */
public class SmoothInputLayout extends LinearLayout {

    public interface OnKeyboardChangeListener {
        void onKeyboardChanged(boolean shown);
    }

    private OnKeyboardChangeListener mListener;
    private boolean mKeyboardShown;

    public SmoothInputLayout(Context context) {
        super(context);
    }

    public SmoothInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnKeyboardChangeListener(OnKeyboardChangeListener listener) {
        mListener = listener;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        Rect visible = new Rect();
        getWindowVisibleDisplayFrame(visible);
        int screenHeight = getRootView().getHeight();
        // The keyboard counts as shown when the gap below the visible frame is more than a quarter
        // of the root height. A 2000px root with visible bottom 1200px gives 800 > 500, so shown.
        boolean shown = screenHeight - visible.bottom > screenHeight / 4;
        // The state starts false, so a first layout with no keyboard sends no callback.
        if (shown != mKeyboardShown) {
            mKeyboardShown = shown;
            if (mListener != null) {
                mListener.onKeyboardChanged(shown);
            }
        }
    }
}
