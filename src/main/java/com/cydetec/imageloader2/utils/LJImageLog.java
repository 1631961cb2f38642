/*
 * Sends the image loader's error messages to logcat at error level under the given tag.
 */
package com.cydetec.imageloader2.utils;

import android.util.Log;

/**
 * The image loader's log.
 */
public final class LJImageLog {

    private LJImageLog() {
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
