/*
 * Wraps findViewById so the caller's variable type picks the view type through an unchecked cast,
 * and returns null for a null parent or activity instead of throwing.
 */
package com.cydetec.sdk.chatui.util;

import android.app.Activity;
import android.view.View;

/**
 * findViewById typed by the caller.
 */
public final class ViewHelper {

    private ViewHelper() {
    }

    /**
     * With erasure, asking for the wrong view type does not fail here; the ClassCastException
     * surfaces at the caller's assignment.
     */
    @SuppressWarnings("unchecked")
    public static <T extends View> T findView(View parent, int viewId) {
        return parent == null ? null : (T) parent.findViewById(viewId);
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T findView(Activity activity, int viewId) {
        return activity == null ? null : (T) activity.findViewById(viewId);
    }
}
