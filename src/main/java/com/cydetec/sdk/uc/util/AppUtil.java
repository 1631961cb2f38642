/*
 * Static helpers that read package, version and device details from a Context, mainly to compose a
 * user-agent string.
 */
package com.cydetec.sdk.uc.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

/**
 * 应用与设备信息
 */
public class AppUtil {
    private static final String SDK_VERSION = "1.0.0";

    public static String getAppPkgName(Context context) {
        return context.getPackageName();
    }

    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package yields an empty version rather than an exception.
            return "";
        }
    }

    public static String getSdkVersionName() {
        return SDK_VERSION;
    }

    public static String getDivceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null id from Settings becomes an empty string, so callers never get null.
        return id == null ? "" : id;
    }

    public static String getUserAgent(Context context) {
        // Example: package a.b at version 2.1 on Android 13, model X, gives "a.b/2.1 ucsdk/1.0.0
        // (Android 13; X)"; a failed version lookup leaves nothing after the slash.
        return getAppPkgName(context) + "/" + getAppVersionName(context) + " ucsdk/" + SDK_VERSION
                + " (Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
    }
}
