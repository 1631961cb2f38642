/*
 * An EditText that shows a half-size clear icon at its right edge while it holds text, and empties
 * itself when a touch ends over that icon. Text changes reach listeners through setInputListener,
 * which adds a new watcher on each call, so the constructor's icon watcher and every caller's
 * watcher all run.
 */
package com.cydetec.sdk.uc.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 输入框，有内容时右侧显示清除按钮
 */
public class ClearableEditTextView extends EditText {

    public interface InputStateListener {
        void onTextChanged(CharSequence s, int start, int before, int count);
    }

    private final Drawable mClear;

    public ClearableEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.editTextStyle);
        mClear = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        // The bounds are half the intrinsic size, and the touch check reads this same width, so
        // the icon and its hit area change together.
        mClear.setBounds(0, 0, mClear.getIntrinsicWidth() / 2, mClear.getIntrinsicHeight() / 2);
        setInputListener((s, start, before, count) ->
                setCompoundDrawables(null, null, s.length() > 0 ? mClear : null, null));
    }

    public String getInputText() {
        return getText().toString();
    }

    public void setInputListener(final InputStateListener listener) {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                listener.onTextChanged(s, start, before, count);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the right compound drawable counts, and it is non-null just while there is text.
        // The hit area spans the icon's width, measured inward from the right padding.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() >= getWidth() - getPaddingRight() - mClear.getBounds().width()) {
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }
}
