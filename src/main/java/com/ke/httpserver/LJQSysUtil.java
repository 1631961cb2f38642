/*
 * Gathers app and device facts for the monitoring data. The version values come from the app's
 * PackageInfo, while the model and OS values come from Build.
 */
package com.ke.httpserver;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.ke.httpserver.upload.LJQPackageUtil;
import com.ke.httpserver.upload.LJQUploadUtils;

/**
 * App and device facts sent with the monitoring data.
 */
public final class LJQSysUtil {

    private LJQSysUtil() {
    }

    public static String getPackageName(Context context) {
        return LJQPackageUtil.getPackageName(context);
    }

    /**
     * Uses the context held by LJQUploadUtils. This gives null before that context is set, or when
     * the lookup throws, and the two version getters then return "".
     */
    private static PackageInfo packageInfo() {
        Context context = LJQUploadUtils.getAppContext();
        try {
            return context == null ? null : context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    /** The app's version code. */
    public static String getBuildVersion() {
        PackageInfo info = packageInfo();
        return info == null ? "" : String.valueOf(info.versionCode);
    }

    /** The app's version name. */
    public static String getReleaseVersion() {
        PackageInfo info = packageInfo();
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static String getModel() {
        // The brand and model are joined with "-".
        return Build.BRAND + "-" + Build.MODEL;
    }

    public static String getSysVersion() {
        return Build.VERSION.RELEASE;
    }

    public static int getOSSDKInt() {
        return Build.VERSION.SDK_INT;
    }
}
