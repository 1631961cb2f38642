/*
 * Answers whether any of a set of permissions is ungranted, and whether the device treats the
 * installed-apps permission as a runtime one. Errors never propagate: each check falls back to a
 * fixed answer.
 */
package com.cydetec.sdk.im.util.risk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.os.Build;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

import com.cydetec.common.log.Logg;

public class PermissionsCheckUtils {
    private static final String TAG = "PermissionsCheckUtils";

    public static final String GET_INSTALLED_APPS_NAME = "com.android.permission.GET_INSTALLED_APPS";

    /**
     * 判断是否缺少权限
     */
    public static boolean lackPermissions(Context context, String... permissions) {
        boolean isPermissionLost = false;
        for (String permission : permissions) {
            // After the first missing permission, || short-circuits, so later permissions are not
            // queried; passing no permissions gives false.
            isPermissionLost = isPermissionLost || lackPermission(context, permission);
        }
        return isPermissionLost;
    }

    private static boolean lackPermission(Context context, String permission) {
        try {
            return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_DENIED;
        } catch (Throwable e) {
        }
        // Any failure of the check counts as a missing permission.
        return true;
    }


    /**
     * 检查手机是否支持GET_INSTALLED_APPS权限
     */
    public static boolean checkAppInstalledAppsPermissionSupport(Context context) {
        try {
            //厂商自定义开关，优先判断
            boolean isSupport = Settings.Secure.getInt(context.getContentResolver(),
                    "oem_installed_apps_runtime_permission_enable", 0) == 1;
            if (isSupport) {
                return true;
            }
            PermissionInfo permissionInfo = context.getPackageManager().getPermissionInfo(GET_INSTALLED_APPS_NAME, 0);
            // The SDK_INT test runs first and short-circuits, so getProtection, added in API 28,
            // is only called on P or later.
            isSupport = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && permissionInfo.getProtection() == PermissionInfo.PROTECTION_DANGEROUS;
            return isSupport;
        } catch (Throwable e) {
            Logg.e(TAG, "checkAppInstalledAppsPermissionSupport error:", e);
        }
        return false;
    }
}
