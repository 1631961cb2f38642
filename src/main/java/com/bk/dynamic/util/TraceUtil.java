package com.bk.dynamic.util;

import com.bk.dynamic.DynamicManager;

/**
 * Trace lines of the render and download steps, handed to DynamicManager (info 2, warn 3, error 4).
 */
public final class TraceUtil {

    private TraceUtil() {
    }

    public static void i(String info) {
        DynamicManager.getInstance().handleTraceInfo(2, info);
    }

    public static void w(String info) {
        DynamicManager.getInstance().handleTraceInfo(3, info);
    }

    public static void e(String info) {
        DynamicManager.getInstance().handleTraceInfo(4, info);
    }
}
