package com.ke.httpserver.upload;

import android.content.Context;

/**
 * The package name the monitoring data is reported under, set by the app at attach.
 */
public final class LJQPackageUtil {

    private static String sPackageName;

    private LJQPackageUtil() {
    }

    public static void setPackageName(Context context, String packageName) {
        sPackageName = packageName;
    }

    /** The name set by the app, else the context's. */
    public static String getPackageName(Context context) {
        return sPackageName != null ? sPackageName : context == null ? "" : context.getPackageName();
    }
}
