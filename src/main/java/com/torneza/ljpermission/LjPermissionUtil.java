/*
 * Static entry points for the permission flow: with() creates RequestOptions, hasPermission and
 * isAlwaysDeniedPermission query the current grant state, and openSettingPage hands off to
 * SettingPageUtil. A static map of per-permission denied callbacks is filled through
 * addDeniedCallBack and read by LjPermissionFragment after each result, so registrations last
 * across requests until they are replaced. The grant checks treat a device or app below API 23 as
 * fully granted, which matches the fragment reporting every permission as accepted there.
 */
package com.torneza.ljpermission;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;

/**
 * 权限处理的工具类
 */
public class LjPermissionUtil {


    /**
     * 跳转设置页的requestCode
     */
    private static final int REQUEST_SETTING = 1000;

    /**
     * Holds one callback per permission name; registering the same name again replaces the earlier
     * callback, and nothing here removes entries.
     */
    static HashMap<String, IDeniedCallBack> mDeniedCallBacks = new HashMap<>();

    /**
     * 注册单个权限授权失败时的回调
     */
    public static void addDeniedCallBack(String permission, IDeniedCallBack callBack) {
        // A null callback is stored as is, and the fragment skips it when that permission is
        // denied.
        mDeniedCallBacks.put(permission, callBack);
    }

    /**
     * 重新设置对应权限的申请说明文字
     *
     * @param permission 权限名
     * @param descText   描述文字
     */
    public static void updatePermissionDesc(String permission, String descText) {
        if (permission == null) {
            return;
        }
        // Only the description text changes, while the title map stays the same, so a permission
        // without a built-in title still gets no dialog entry.
        PermissionDescDialogManager.updatePermissionDesc(permission, descText);
    }

    /**
     * 设置请求参数
     */
    public static RequestOptions with(Activity activity) {
        return new RequestOptions(activity);
    }

    /**
     * 校验是否已有对应权限
     *
     * @param context
     * @param permissionName
     * @return true表示已有对应权限，false表示对应权限未允许
     */
    public static boolean hasPermission(Context context, String permissionName) throws IllegalArgumentException {
        if (context == null || TextUtils.isEmpty(permissionName)) {
            throw new IllegalArgumentException("参数不能为空");
        }

        // On a device below API 23, or with a targetSdkVersion below 23, no runtime check is made
        // and the method returns true.
        if (context.getApplicationContext().getApplicationInfo().targetSdkVersion >= 23
                && Build.VERSION.SDK_INT >= 23) {
            int permissionStatus = ContextCompat.checkSelfPermission(context.getApplicationContext(), permissionName);
            if (permissionStatus == PackageManager.PERMISSION_DENIED) {
                return false;
            } else {
                // A granted runtime permission can still be restricted by its app op, so the op
                // mode is checked too; a permission with no op, or a missing AppOpsManager, counts
                // as granted.
                String mOPStr = AppOpsManager.permissionToOp(permissionName);
                if (!TextUtils.isEmpty(mOPStr)) {
                    AppOpsManager mAppOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                    if (null != mAppOpsManager) {
                        int op = mAppOpsManager.checkOpNoThrow(mOPStr, Process.myUid(), context.getApplicationContext().getPackageName());
                        // MODE_FOREGROUND counts as allowed, so a permission limited to foreground
                        // use reports true; any other mode than these two reports false.
                        return op == AppOpsManager.MODE_ALLOWED || op == AppOpsManager.MODE_FOREGROUND;
                    }
                }
            }
        }
        return true;
    }

    /**
     * 检查数组中的权限是否有授权
     *
     * @param context
     * @param permissions
     * @return true表示都已授权，false表示至少有一个权限未授权
     * @throws IllegalArgumentException
     */
    public static boolean hasPermission(Context context, String... permissions) throws IllegalArgumentException {
        if (context == null || permissions == null || permissions.length == 0) {
            throw new IllegalArgumentException("参数错误");
        }
        // Each element goes through the single-permission check, so a null or empty name throws
        // IllegalArgumentException, and the loop stops at the first permission not held.
        for (String permission : permissions) {
            if (!hasPermission(context, permission)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 检查list中的权限是否有授权
     *
     * @param context
     * @param permissions
     * @return true表示都已授权，false表示至少有一个权限未授权
     * @throws IllegalArgumentException
     */
    public static boolean hasPermission(Context context, List<String> permissions) throws IllegalArgumentException {
        if (context == null || permissions == null || permissions.size() == 0) {
            throw new IllegalArgumentException("参数错误");
        }
        // Follows the same rules as the array overload, element by element.
        for (String permission : permissions) {
            if (!hasPermission(context, permission)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 判断是否是对应权限被禁止（没有权限，且被禁止，则返回true）
     *
     * @return true表示被禁止，false表示未被禁止
     */
    public static boolean isAlwaysDeniedPermission(Context context, String permissionName) throws IllegalArgumentException {
        if (context == null || TextUtils.isEmpty(permissionName)) {
            throw new IllegalArgumentException("参数错误");
        }
        // 23以下的系统，没有禁止授权权限
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return false;

        //当前有权限，说明允许了
        if (hasPermission(context, permissionName)) return false;

        boolean isAlwaysDenied = true;
        if (context instanceof Activity) {
            //返回false，有两种情况，一种是已经拒绝过，且勾选了禁止再次提示的checkbox，另一种就是禁止，而且不会再提示了
            isAlwaysDenied = !(((Activity) context).shouldShowRequestPermissionRationale(permissionName));
        } else {
            PackageManager pm = context.getPackageManager();
            Class clazz = pm.getClass();
            try {
                // For a non-Activity context the method is looked up by reflection on the
                // PackageManager's runtime class; any failure to find or call it yields false.
                Method method = clazz.getMethod("shouldShowRequestPermissionRationale", String.class);
                boolean accessible = method.isAccessible();
                if (!accessible) method.setAccessible(true);
                isAlwaysDenied = !((boolean) method.invoke(pm, new Object[]{permissionName}));
            } catch (Exception e) {
                return false;
            }
        }
        return isAlwaysDenied;
    }

    /**
     * 打开设置页
     *
     * @param context
     */
    public static void openSettingPage(Context context, int requestCode) {
        SettingPageUtil.openSettingPage(context, requestCode);
    }

    public static void openSettingPage(Context context) {
        // Uses REQUEST_SETTING (1000) as the request code when the caller supplies none.
        openSettingPage(context, REQUEST_SETTING);
    }

    /**
     * 权限申请结果回调
     */
    public interface PermissionCallBack {
        void onPermissionResult(List<String> acceptedPermission, List<String> deniedPermissions);
    }

    /**
     * 某个权限单独请求时的权限拒绝回调
     */
    public interface IDeniedCallBack {
        void onPermissionDenied();
    }

    public static Activity getActivityByContext(Context context){
        if (null == context)
            return null;
        Activity activity = null;
        // Only a direct Activity instance is accepted; a Context that merely wraps an Activity
        // yields null.
        if (context instanceof Activity)
            activity = (Activity) context;
        // A finishing or destroyed Activity also yields null, so callers receive either a live
        // Activity or null.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return null;
        }
        return activity;
    }
}
