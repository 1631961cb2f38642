/*
 * Gives "" and 0 for a null context instead of throwing. Dimensions come converted to whole
 * pixels.
 */
package com.cydetec.sdk.chatui.util;

import android.content.Context;

/**
 * Resource lookups that tolerate a null context.
 */
public final class UIUtil {

    private UIUtil() {
    }

    public static String getString(Context context, int resId) {
        return context == null ? "" : context.getString(resId);
    }

    public static int getDimens(Context context, int dimenResId) {
        return context == null ? 0 : context.getResources().getDimensionPixelSize(dimenResId);
    }
}
