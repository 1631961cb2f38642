/*
 * A LinearLayout that, once given its parent ScrollView and an inner EditText, decides at each
 * touch-down whether the ScrollView may take the gesture: over the edit box it may not, so the box
 * scrolls its own text. Until both setters are called, touches pass through unchanged.
 */
package com.cydetec.sdk.chatui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * 放在 ScrollView 里、内含多行输入框的布局：触摸落在输入框上时，外层 ScrollView 不拦截，
 * 输入框自己滚动。
 */
public class LLForEditScrollView extends LinearLayout {

    private ScrollView mParentScrollView;
    private EditText mEditText;

    public LLForEditScrollView(Context context) {
        super(context);
    }

    public LLForEditScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setParentScrollview(ScrollView scrollView) {
        mParentScrollView = scrollView;
    }

    public void setEditeText(EditText editText) {
        mEditText = editText;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mParentScrollView != null && mEditText != null) {
            int action = ev.getActionMasked();
            // Only the vertical position is checked, against the box's top and bottom relative to
            // its parent, so a touch beside the box in that band counts too.
            boolean onEdit = ev.getY() >= mEditText.getTop() && ev.getY() <= mEditText.getBottom();
            if (action == MotionEvent.ACTION_DOWN) {
                // Decided on down only, so the choice holds for the whole gesture.
                mParentScrollView.requestDisallowInterceptTouchEvent(onEdit);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                // Cleared at the end so the next gesture starts unblocked.
                mParentScrollView.requestDisallowInterceptTouchEvent(false);
            }
        }
        // Never intercepts by itself; it only steers the ScrollView.
        return super.onInterceptTouchEvent(ev);
    }
}
