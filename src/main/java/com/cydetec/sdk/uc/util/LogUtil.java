/*
 * Wraps android.util.Log behind a check of the init params.
 */
package com.cydetec.sdk.uc.util;

import android.util.Log;

import com.cydetec.sdk.uc.config.ConfigManagerImp;

/**
 * 日志，仅在初始化参数 logEnable 时输出
 */
public class LogUtil {

    /**
     * Checked on every call, so output follows the init params as soon as ConfigManagerImp.init
     * runs; before that nothing is logged.
     */
    private static boolean enabled() {
        return ConfigManagerImp.getInstance().getInitParam() != null
                && ConfigManagerImp.getInstance().getInitParam().isLogEnable();
    }

    public static void d(String tag, String msg) {
        if (enabled()) {
            // String.valueOf turns a null tag or message into "null" rather than passing null to
            // Log.
            Log.d(String.valueOf(tag), String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (enabled()) {
            Log.e(String.valueOf(tag), String.valueOf(msg));
        }
    }
}
