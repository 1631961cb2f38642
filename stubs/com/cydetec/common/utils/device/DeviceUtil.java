// Replaces the common utils library's DeviceUtil (outside library): ids and screen sizes from Android APIs.
package com.cydetec.common.utils.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.util.UUID;

public final class DeviceUtil {
    private static final String PREFS = "common_device";
    private static final String KEY_UUID = "uuid";

    private DeviceUtil() {
    }

    /** The device id: ANDROID_ID, else the serial number, else the stored install UUID. */
    public static String getDeviceID(Context context) {
        String id = getDeviceIdByAndroidSystem(context);
        if (TextUtils.isEmpty(id)) {
            id = getDeviceIdBySystemProperties(context);
        }
        return TextUtils.isEmpty(id) ? getUUID(context) : id;
    }

    public static String getUDID(Context context) {
        return getDeviceID(context);
    }

    /** A random id made once per install and kept in preferences. */
    public static synchronized String getUUID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String uuid = prefs.getString(KEY_UUID, null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_UUID, uuid).apply();
        }
        return uuid;
    }

    @SuppressLint("HardwareIds")
    public static String getDeviceIdByAndroidSystem(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** The serial number from the system properties ("" when hidden). */
    @SuppressLint("HardwareIds")
    public static String getDeviceIdBySystemProperties(Context context) {
        String serial = Build.SERIAL;
        return serial == null || Build.UNKNOWN.equals(serial) ? "" : serial;
    }

    public static Point getScreenMetrics(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new Point(dm.widthPixels, dm.heightPixels);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
