/*
 * Shows the soft keyboard for a given field and hides it for whichever view holds focus in the
 * held activity. Hiding goes through the static helper, which works from any context and window
 * token. Both paths return quietly on null input and skip the call when the input method service
 * is unavailable.
 */
package com.cydetec.sdk.chatui.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Shows and hides the soft keyboard for one activity.
 */
public class ImeHelper {

    private final Activity mActivity;

    public ImeHelper(Activity activity) {
        mActivity = activity;
    }

    public void showIme(EditText editText) {
        if (editText == null) {
            return;
        }
        // The input method shows only for the view that has input focus, so focus is requested
        // before asking for the keyboard.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public void hideIme() {
        if (mActivity != null) {
            // getCurrentFocus is null when nothing in the activity has focus, and hideSoftKeyBoard
            // then does nothing.
            hideSoftKeyBoard(mActivity, mActivity.getCurrentFocus());
        }
    }

    public static void hideSoftKeyBoard(Context context, View focusView) {
        if (context == null || focusView == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // The keyboard is closed for the window that holds the focused view, found through its
            // window token.
            imm.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
        }
    }
}
