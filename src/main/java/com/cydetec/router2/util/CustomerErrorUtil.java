/*
 * Uploads a router failure as a non-fatal error whose details are the extra text, a newline and
 * the exception's stack trace.
 */
package com.cydetec.router2.util;

import android.util.Log;

import com.ke.non_fatal_error.CustomerError;

/**
 * Reports a router failure as a non-fatal custom error.
 */
public final class CustomerErrorUtil {

    private CustomerErrorUtil() {
    }

    public static void simpleUpload(String name, String tag, String msg, Throwable e) {
        // Passes no extra text, so the details start with the newline.
        simpleUpload(name, tag, msg, "", e);
    }

    public static void simpleUpload(String name, String tag, String msg, String extra, Throwable e) {
        CustomerError.upload(0, tag, name, msg, extra + "\n" + Log.getStackTraceString(e));
    }
}
