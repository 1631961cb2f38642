/*
 * Static helpers that move focus and show or hide the soft keyboard, each doing nothing when given
 * a null view or context.
 */
package com.cydetec.sdk.chatui.view.keyboard;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘与焦点工具
 */
public class SoftInputUtil {

    public static void requestFocus(View view) {
        if (view == null) {
            return;
        }
        // A view that is not focusable in touch mode ignores requestFocus, so both flags are set
        // first.
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
    }

    public static void loseFocus(View view) {
        if (view != null) {
            view.clearFocus();
        }
    }

    public static void showSoftInput(Context context, View view) {
        InputMethodManager imm = getManager(context);
        if (imm != null && view != null) {
            // SHOW_IMPLICIT marks the request as one the user did not make directly.
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void hideSoftInput(Context context, View view) {
        InputMethodManager imm = getManager(context);
        if (imm != null && view != null) {
            // Closes the keyboard for the window that holds this view, found through its window
            // token.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    private static InputMethodManager getManager(Context context) {
        return context == null ? null : (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
