package com.ke.httpserver;

import android.util.Log;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Logs of the monitoring library (formatted, while its debug switch is on) and small helpers.
 */
public final class LJQTools {

    private static final String TAG = "LJQ";
    private static boolean sOpenLog;

    private LJQTools() {
    }

    public static void setOpenLog(boolean openLog) {
        sOpenLog = openLog;
    }

    public static boolean isOpenLog() {
        return sOpenLog;
    }

    public static void i(String format, Object... args) {
        if (sOpenLog) {
            Log.i(TAG, args.length == 0 ? format : String.format(format, args));
        }
    }

    public static void w(String format, Object... args) {
        Log.w(TAG, args.length == 0 ? format : String.format(format, args));
    }

    /** Lower-case hex MD5 of the UTF-8 text, or "" when it can't be made. */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            return "";
        }
    }
}
