// Replaces the common utils library's SysUtil (outside library).
package com.cydetec.common.utils.system;

import android.content.Context;
import android.os.Build;

public final class SysUtil {
    private SysUtil() {
    }

    /** The Android release, e.g. "14". */
    public static String getSysVersion(Context context) {
        return Build.VERSION.RELEASE;
    }

    public static String getModel() {
        return Build.MODEL;
    }
}
