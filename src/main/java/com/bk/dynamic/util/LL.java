package com.bk.dynamic.util;

import android.util.Log;

import com.bk.dynamic.Net;

/**
 * Debug log of the SDK, in debug mode only.
 */
public final class LL {

    private LL() {
    }

    public static void d(String tag, String msg) {
        if (Net.isDebug()) {
            Log.d(tag, String.valueOf(msg));
        }
    }
}
