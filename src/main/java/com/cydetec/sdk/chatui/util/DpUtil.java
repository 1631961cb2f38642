/*
 * Converts dp to pixels using the display density.
 */
package com.cydetec.sdk.chatui.util;

import android.content.Context;

/**
 * dp to pixel conversion.
 */
public final class DpUtil {

    private DpUtil() {
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 rounds to nearest: 10 dp at density 2.75 gives 28 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
