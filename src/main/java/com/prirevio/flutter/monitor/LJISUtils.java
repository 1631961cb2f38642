/*
 * Static helpers for device and app facts: string normalising, CRC32 checksums, process and debug
 * checks, app version, permission checks, device identifiers and OS version text. Several methods
 * catch failures and return a fallback such as "", false, null, "fail" or -1, logging through
 * LJISLog, so callers get a value instead of an exception.
 */
package com.prirevio.flutter.monitor;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.cydetec.common.utils.device.DeviceUtil;

import java.util.List;
import java.util.Locale;
import java.util.zip.CRC32;

public class LJISUtils {

    ///////////// String ////////////////

    public static String disposeString(String value) {
        // Maps null and "" to ""; any other value comes back unchanged.
        return TextUtils.isEmpty(value) ? "" : value;
    }

    /**
     * Takes raw bytes; null or empty input gives "0". Otherwise the CRC32 value is a non-negative
     * long printed in decimal, e.g. the ASCII bytes of "123456789" give "3421780262".
     */
    public static String string2Crc32(byte[] buffer) {
        String ret = "0";
        if (buffer != null && buffer.length > 0) {
            CRC32 crc32 = new CRC32();
            crc32.update(buffer);
            ret = String.format(Locale.CHINA, "%d", crc32.getValue());
        }
        return ret;
    }

    /**
     * True only when a running process has this process's pid and a name equal to the package
     * name, which is the name of the default process; a null ActivityManager or process list gives
     * false.
     */
    public static boolean isMainProcess(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) context.getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        if (mActivityManager == null) {
            return false;
        }

        List<ActivityManager.RunningAppProcessInfo> processInfo = mActivityManager.getRunningAppProcesses();
        if (null == processInfo)
            return false;

        for (ActivityManager.RunningAppProcessInfo appProcess : processInfo) {
            if (pid == appProcess.pid) {
                if (context.getPackageName().equals(appProcess.processName)) {
                    return true;
                }
            }
        }

        return false;
    }

    public static boolean isDebuggable(Context context) {
        if (null == context)
            return false;
        try {
            // Tests the FLAG_DEBUGGABLE bit of the installed application's flags, so the answer
            // comes from the app's manifest setting.
            return (0 != (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
        } catch (Exception e) {
            LJISLog.e(e.getMessage());
        }
        return false;
    }

    /**
     * Returns "" for a null context, a missing or empty versionName, or a lookup failure, which is
     * logged as a warning.
     */
    public static String getAppVersion(Context context) {
        String vsersion = "";
        if (context == null) {
            return vsersion;
        }
        try {
            vsersion = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0).versionName;
            if (vsersion == null || vsersion.length() <= 0) {
                return "";
            }
        } catch (Exception e) {
            String str = TextUtils.isEmpty(e.getMessage()) ? " getAppVersion error " : e.getMessage();
            LJISLog.w(str);
        }
        return vsersion;
    }

    /**
     * Tests whether the permission is granted to this package, unlike requestedPermission, which
     * only tests whether it is declared.
     */
    private static boolean checkPermissions(Context context, String permission) {
        PackageManager pm = context.getPackageManager();
        return (pm.checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Scans the permissions the package declares for an exact match; a null context, a blank name,
     * no declared permissions or any thrown error all give false.
     */
    public static boolean requestedPermission(Context context, String permission) {
        if (context == null)
            return false;

        if (permission == null || permission.trim().length() <= 0)
            return false;

        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            String[] permissions = pi.requestedPermissions;
            if (null == permissions) {
                return false;
            }
            for (String s : permissions) {
                if (permission.equals(s)) {
                    return true;
                }
            }
        } catch (Throwable e) {
            String str = TextUtils.isEmpty(e.getMessage()) ? "requestedPermission error." : e.getMessage();
            LJISLog.w(str);
        }
        return false;
    }

    /**
     * Returns null when READ_PHONE_STATE is not granted, when there is no TelephonyManager or when
     * an exception is thrown, and "" when the id is made only of zeros: "0000" becomes "", while
     * "1230" is kept.
     */
    public static String getDeviceIMEI(Context context) {
        String deviceId = null;
        if (checkPermissions(context, android.Manifest.permission.READ_PHONE_STATE)) {
            try {
                TelephonyManager telephonyManager = (TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE);
                if (telephonyManager != null) {
                    deviceId = telephonyManager.getDeviceId();
                }
                if (!TextUtils.isEmpty(deviceId) && TextUtils.isEmpty(deviceId.replace("0", ""))) {
                    deviceId = "";
                }
            } catch (Exception e) {
                e.printStackTrace();
                String str = TextUtils.isEmpty(e.getMessage()) ? "getDeviceIdByPhoneInfo error." : e.getMessage();
                LJISLog.w(str);
            }
        }

        return deviceId;
    }

    /**
     * Example: release R and SDK level N give "Android R,level N"; a failed read shows "fail" or
     * -1 in its place.
     */
    public static String getSysVersion() {
        return "Android " + getOSVersion() + ",level " + getOSSDKInt();
    }

    private static String getOSVersion() {
        try {
            return Build.VERSION.RELEASE;
        } catch (Throwable e) {
        }
        LJISLog.w("getOSVersion exception!");
        return "fail";
    }

    private static int getOSSDKInt() {
        try {
            return Build.VERSION.SDK_INT;
        } catch (Throwable e) {
        }
        LJISLog.w("getOSSDKInt exception!");
        return -1;
    }

    /**
     * Returns "" for a null context; otherwise the id comes from DeviceUtil.
     */
    public static String getDeviceId(Context context) {
        if (context == null) {
            return "";
        }
        return DeviceUtil.getDeviceID(context);
    }

    public static String getAndroidId(Context context) {
        if (context == null) {
            return "";
        }
        return DeviceUtil.getDeviceIdByAndroidSystem(context);
    }

    public static String getAndroidSerialNo(@NonNull Context context) {
        return DeviceUtil.getDeviceIdBySystemProperties(context);
    }
}
