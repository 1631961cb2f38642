package com.prirevio.flutter.monitor;

import android.util.Log;

/**
 * Log lines of the performance monitor under one tag.
 */
public final class LJISLog {
    private static final String TAG = "LJIS";

    private LJISLog() {
    }

    public static void w(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
