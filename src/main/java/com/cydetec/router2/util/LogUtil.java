/*
 * Wraps android.util.Log behind one static flag that setDebug switches, and joins the message
 * parts only when a message is actually written.
 */
package com.cydetec.router2.util;

import android.util.Log;

/**
 * Router logs: the message parts are joined; debug and info only while debuggable, release
 * warnings always.
 */
public final class LogUtil {

    /**
     * Starts false, so d, i, w and cost stay silent until setDebug(true).
     */
    private static boolean sDebug;

    private LogUtil() {
    }

    public static void setDebug(boolean debug) {
        sDebug = debug;
    }

    public static boolean isDebug() {
        return sDebug;
    }

    /**
     * Parts are appended with no separator, and a null part becomes "null": join("init app:",
     * "demo") gives "init app:demo".
     */
    private static String join(Object... parts) {
        StringBuilder builder = new StringBuilder();
        for (Object part : parts) {
            builder.append(part);
        }
        return builder.toString();
    }

    public static void d(String tag, Object... parts) {
        if (sDebug) {
            Log.d(tag, join(parts));
        }
    }

    public static void i(String tag, Object... parts) {
        if (sDebug) {
            Log.i(tag, join(parts));
        }
    }

    public static void w(String tag, Object... parts) {
        if (sDebug) {
            Log.w(tag, join(parts));
        }
    }

    public static void e(Throwable e, String tag, Object... parts) {
        Log.e(tag, join(parts), e);
    }

    public static void release_w(Throwable e, String tag, Object... parts) {
        Log.w(tag, join(parts), e);
    }

    /** Logs the time since {@code startNanos} in milliseconds. */
    public static void cost(String tag, String msg, long startNanos) {
        // Integer division truncates, so 5,999,999 ns logs as 5 ms. It goes through i, so nothing
        // is written unless debuggable.
        i(tag, msg, " cost ", (System.nanoTime() - startNanos) / 1000000, "ms");
    }
}
