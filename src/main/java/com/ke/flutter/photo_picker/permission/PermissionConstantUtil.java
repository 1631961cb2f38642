/*
 * Maps Android permission strings to Chinese display names. The static arrays group related
 * permissions, and getPermissionName(String) checks each group in a fixed order. The list overload
 * joins those names with "、", and PermissionHelper uses it to fill its denial dialogs.
 */
package com.ke.flutter.photo_picker.permission;

import android.Manifest;

import java.util.Arrays;
import java.util.List;

public final class PermissionConstantUtil {
    public static String[] CAMERA = new String[]{Manifest.permission.CAMERA};
    public static String[] CONTACTS = new String[]{Manifest.permission.READ_CONTACTS};
    public static String[] PHONE = new String[]{Manifest.permission.CALL_PHONE};
    public static String[] STORAGE = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    public static String[] MICROPHONE = new String[]{Manifest.permission.RECORD_AUDIO};
    public static String[] LOCATION = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION
    };
    public static String[] ALERT_WINDOW = new String[]{Manifest.permission.SYSTEM_ALERT_WINDOW};
    public static String[] CALENDAR = new String[]{Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR};

    /**
     * * 获取权限集合所对应的权限名
     */
    public static String getPermissionName(List<String> permissions) {
        //String permission为单个权限
        //List<String> permissions为所申请的多个权限
        StringBuilder buffer = new StringBuilder();
        // The separator goes between items only, so [CAMERA, RECORD_AUDIO] gives "相机、录音" and an
        // empty list gives "". An unmatched item adds an empty name but still gets a separator, so
        // [CAMERA, unknown] gives "相机、".
        for (int i = 0; i < permissions.size(); i++) {
            buffer.append(getPermissionName(permissions.get(i)));
            if (i != permissions.size() - 1) {
                buffer.append("、");
            }
        }
        return buffer.toString();
    }

    /**
     * 获取单个权限名称
     */
    public static String getPermissionName(String permission) {
        // Stays empty when no group contains the permission, including for null, since none of the
        // arrays holds a null element.
        String permissionName = "";
        if (Arrays.asList(CAMERA).contains(permission)) {
            permissionName = "相机";
        } else if (Arrays.asList(CONTACTS).contains(permission)) {
            permissionName = "通讯录";
        } else if (Arrays.asList(LOCATION).contains(permission)) {
            permissionName = "定位";
        } else if (Arrays.asList(MICROPHONE).contains(permission)) {
            permissionName = "录音";
        } else if (Arrays.asList(PHONE).contains(permission)) {
            permissionName = "通话";
        } else if (Arrays.asList(STORAGE).contains(permission)) {
            // Both storage permissions map to the same name, so a denied list holding both yields
            // "读写手机存储、读写手机存储".
            permissionName = "读写手机存储";
        } else if (Arrays.asList(ALERT_WINDOW).contains(permission)) {
            permissionName = "消息弹窗";
        } else if (Arrays.asList(CALENDAR).contains(permission)) {
            permissionName = "日历";
        }
        return permissionName;
    }
}
