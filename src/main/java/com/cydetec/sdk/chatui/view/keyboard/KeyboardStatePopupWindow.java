/*
 * Detects the soft keyboard opening and closing, along with its height, and reports them to one
 * listener. A zero-width, full-height popup in adjust-resize mode is shown over the anchor. When
 * the keyboard appears, the popup's visible frame shrinks and onGlobalLayout measures the drop. On
 * Android R and later, the decor view's window insets give the keyboard height directly, and once
 * that callback has fired the layout path stops measuring. Both paths share one open/close state
 * and call onOpened again whenever the height changes while open.
 */
package com.cydetec.sdk.chatui.view.keyboard;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.cydetec.common.log.Logg;

public class KeyboardStatePopupWindow extends PopupWindow implements ViewTreeObserver.OnGlobalLayoutListener {
    private static final String TAG = "KeyboardStatePopupWindow";

    private final Activity mContext;
    private View mContentView;
    /**
     * The largest visible-frame bottom seen so far, taken as the bottom with no keyboard shown; it
     * only grows.
     */
    private int mMaxHeight = 0;
    private boolean isSoftKeyboardOpened = false;
    private final OnKeyboardStateListener mOnKeyboardStateListener;
    private boolean hasAndroidRCallback = false;
    private int currentKeyboardHeight = 0;

    public KeyboardStatePopupWindow(Activity context, View anchorView, OnKeyboardStateListener listener) {
        super(context);

        this.mContext = context;
        this.mOnKeyboardStateListener = listener;

        mContentView = new View(context);
        setContentView(mContentView);

        // Zero width keeps the popup out of sight, while the full height lets its visible frame
        // follow the resize.
        setWidth(0);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);

        setBackgroundDrawable(new ColorDrawable(0));

        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setInputMethodMode(INPUT_METHOD_NEEDED);

        mContentView.getViewTreeObserver().addOnGlobalLayoutListener(this);

        // Showing is queued on the anchor and is skipped if the activity is finishing or destroyed
        // by the time it runs.
        anchorView.post(new Runnable() {
            @Override
            public void run() {
                if (mContext == null) {
                    return;
                }

                if (mContext.isDestroyed() || mContext.isFinishing()) {
                    return;
                }
                showAtLocation(anchorView, Gravity.NO_GRAVITY, 0, 0);
            }
        });

        Logg.i(TAG, "Build.VERSION.SDK_INT = " + Build.VERSION.SDK_INT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Android R
            context.getWindow().getDecorView().setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                @Override
                public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                    hasAndroidRCallback = true;

                    int navigationBar = insets.getInsets(WindowInsets.Type.navigationBars()).bottom;
                    int ime = insets.getInsets(WindowInsets.Type.ime()).bottom;
                    Logg.i(TAG, "navigationBarsBottom = " + navigationBar + ";imeBottom = " + ime);
                    int screenHeight = mContext.getResources().getDisplayMetrics().heightPixels;
                    // The navigation bar height is taken off the IME inset; for example, an IME
                    // bottom of 1000 with a 120 px bar gives 880.
                    int keyboardHeight = ime - navigationBar;
                    Logg.i(TAG, "Android R screenHeight = " + screenHeight + ";keyboardHeight=" + keyboardHeight + ": currentKeyboardHeight = " + currentKeyboardHeight);

                    // Counted as open only above a quarter of the screen height: on a 2400 px
                    // screen, 880 counts as open and 600 or less as closed.
                    boolean isOpened = keyboardHeight > screenHeight / 4;
                    if ((!isSoftKeyboardOpened || currentKeyboardHeight != keyboardHeight) && isOpened) {
                        isSoftKeyboardOpened = true;
                        mOnKeyboardStateListener.onOpened(keyboardHeight);
                    } else if (isSoftKeyboardOpened && !isOpened) {
                        isSoftKeyboardOpened = false;
                        mOnKeyboardStateListener.onClosed();
                    }

                    currentKeyboardHeight = keyboardHeight;

                    // The insets are passed on to the view's default handling, so the decor view
                    // still applies them.
                    return v.onApplyWindowInsets(insets);
                }
            });
        }
    }

    @Override
    public void onGlobalLayout() {
        if (hasAndroidRCallback) {
            return;
        }

        Rect rect = new Rect();
        mContentView.getWindowVisibleDisplayFrame(rect);
        Logg.i(TAG, "onGlobalLayout: bottom = " + rect.bottom + ";maxHeight=" + mMaxHeight);

        if (rect.bottom > mMaxHeight) {
            mMaxHeight = rect.bottom;
        }

        int screenHeight = mContext.getResources().getDisplayMetrics().heightPixels;
        // Example: a largest bottom of 2400 and a current bottom of 1500 give 900, which is above
        // 600 on a 2400 px screen, so onOpened(900) fires.
        int keyboardHeight = mMaxHeight - rect.bottom;
        Logg.i(TAG, "screenHeight = " + screenHeight + ";keyboardHeight=" + keyboardHeight + ": currentKeyboardHeight = " + currentKeyboardHeight);

        boolean isOpened = keyboardHeight > screenHeight / 4;
        if ((!isSoftKeyboardOpened || currentKeyboardHeight != keyboardHeight) && isOpened) {
            isSoftKeyboardOpened = true;
            mOnKeyboardStateListener.onOpened(keyboardHeight);
        } else if (isSoftKeyboardOpened && !isOpened) {
            isSoftKeyboardOpened = false;
            mOnKeyboardStateListener.onClosed();
        }

        currentKeyboardHeight = keyboardHeight;
    }

    @Override
    public void dismiss() {
        // Removes both listeners registered in the constructor before the popup itself is
        // dismissed.
        mContentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            mContext.getWindow().getDecorView().setOnApplyWindowInsetsListener(null);
        }
        super.dismiss();
    }

    public interface OnKeyboardStateListener {
        void onOpened(int keyboardHeight);

        void onClosed();
    }
}
