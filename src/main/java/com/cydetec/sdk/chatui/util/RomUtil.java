/*
 * Detects HarmonyOS through reflection, so the class loads on any device. isHarmonyOs asks a
 * vendor build class for its OS brand, and the version methods read a system property through the
 * hidden SystemProperties class. Each reflective failure turns into false, "" or -1 instead of an
 * exception.
 */
package com.cydetec.sdk.chatui.util;

import android.text.TextUtils;

/**
 * Tells whether the device runs HarmonyOS, from its system properties.
 */
public final class RomUtil {

    private RomUtil() {
    }

    public static boolean isHarmonyOs() {
        try {
            Class<?> buildEx = Class.forName("com.huawei.system.BuildEx");
            return "harmony".equalsIgnoreCase(String.valueOf(buildEx.getMethod("getOsBrand").invoke(buildEx)));
        } catch (Throwable e) {
            return false;
        }
    }

    /** The major HarmonyOS version, or -1. */
    public static int getHarmonyOsVersion() {
        String version = getHarmonyVersion();
        try {
            // Takes the part before the first dot, so "2.0.0" gives 2; a non-numeric head gives
            // -1.
            return TextUtils.isEmpty(version) ? -1 : Integer.parseInt(version.split("\\.")[0]);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** The full HarmonyOS version string, or "". */
    public static String getHarmonyVersion() {
        return getProp("hw_sc.build.platform.version");
    }

    private static String getProp(String key) {
        try {
            Class<?> properties = Class.forName("android.os.SystemProperties");
            Object value = properties.getMethod("get", String.class).invoke(null, key);
            return value == null ? "" : value.toString();
        } catch (Throwable e) {
            return "";
        }
    }
}
