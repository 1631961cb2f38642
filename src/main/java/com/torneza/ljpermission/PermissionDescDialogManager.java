/*
 * Holds title and description text for each known permission and shows one top-anchored,
 * full-width dialog listing the entries for the permissions being requested. Both maps are static:
 * they are seeded when the class loads and changed afterward only through updatePermissionDesc. A
 * single static Dialog reference is shared by all callers; show always dismisses the previous
 * dialog before building a new one, and dismiss always clears the reference. LjPermissionFragment
 * calls show from its delayed handler message and calls dismiss once the result arrives.
 */
package com.torneza.ljpermission;

import android.Manifest;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 权限说明文字相关
 */
public class PermissionDescDialogManager {

    /**
     * Keyed by permission name; a permission appears in the dialog only when it has an entry both
     * here and in mPermissionDescMap.
     */
    private static Map<String, String> mPermissionTitleMap;

    private static Map<String, String> mPermissionDescMap;

    /**
     * The only dialog instance kept; show replaces it and dismiss sets it back to null.
     */
    private static Dialog dialog;

    static {
        mPermissionTitleMap = new HashMap<>();
        mPermissionDescMap = new HashMap<>();
        try {
            mPermissionDescMap.put(Manifest.permission.ACCESS_FINE_LOCATION, "我们访问您的位置信息为定位您所在城市，向您推荐距您最近的可租/售房源信息、门店、经纪人及服务。");
            mPermissionDescMap.put(Manifest.permission.CAMERA, "我们访问您的摄像头是为了使您可以进行视频拍摄、拍照以及实现人脸识别功能。");
            mPermissionDescMap.put(Manifest.permission.RECORD_AUDIO, "我们访问您的语音（麦克风）权限是为便于您与客服机器人进行咨询和互动，在IM即时沟通、VR带看、直播间与经纪人进行语音咨询及带看。");
            mPermissionDescMap.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, "我们访问您的相册权限，为便于您在示例App上传您的照片来实现晒单及评价功能或实现实名认证。");
            mPermissionDescMap.put(Manifest.permission.READ_EXTERNAL_STORAGE, "我们访问您的相册权限，为便于您在示例App上传您的照片来实现晒单及评价功能或实现实名认证。");
            mPermissionDescMap.put(Manifest.permission.CALL_PHONE, "我们获取您拨打电话的权限是为让您与经纪人或顾问进行电话咨询与沟通。");

            mPermissionTitleMap.put(Manifest.permission.ACCESS_FINE_LOCATION, "位置权限使用说明");
            mPermissionTitleMap.put(Manifest.permission.CAMERA, "摄像头权限使用说明");
            mPermissionTitleMap.put(Manifest.permission.RECORD_AUDIO, "语音（麦克风）权限使用说明");
            mPermissionTitleMap.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, "相册权限使用说明");
            mPermissionTitleMap.put(Manifest.permission.READ_EXTERNAL_STORAGE, "相册权限使用说明");
            mPermissionTitleMap.put(Manifest.permission.CALL_PHONE, "拨打电话权限使用说明");
        } catch (Exception e) {
        }
        dialog = null;
    }

    /**
     * 更新权限说明文字
     *
     * @param permission 权限名字
     * @param descText   说明文字
     */
    static void updatePermissionDesc(String permission, String descText) {
        if (permission == null) {
            return;
        }
        if (null != mPermissionDescMap) {
            // A null descText is stored as well, which makes show skip that permission afterward.
            mPermissionDescMap.put(permission, descText);
        }
    }

    /**
     * 显示权限说明弹窗
     */
    public static void show(RequestOptions reqOptions) {
        if (mPermissionDescMap == null) {
            return;
        }
        // Nothing is shown for a missing, finishing or destroyed Activity, or for an empty
        // permission array.
        if (null == reqOptions || null == reqOptions.activity || reqOptions.activity.isDestroyed() || reqOptions.activity.isFinishing() || null == reqOptions.permissions || reqOptions.permissions.length < 1) {
            return;
        }
        // Any failure while building or showing the dialog is printed and swallowed, so it never
        // propagates into the permission request.
        try {
            List<String> processedPermissions = new ArrayList<>();
            boolean hasReadOrWritePermission = false;
            for (String permission : reqOptions.permissions) {
                if (permission != null) {
                    // Both storage permissions share the same text, so only the first one kept is
                    // listed; e.g. WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE, CAMERA yields
                    // WRITE_EXTERNAL_STORAGE and CAMERA. The match is a substring test on the
                    // name.
                    if (hasReadOrWritePermission
                            && (permission.contains("WRITE_EXTERNAL_STORAGE") || permission.contains("READ_EXTERNAL_STORAGE"))) {
                        continue;
                    }
                    if (mPermissionTitleMap.get(permission) == null || mPermissionDescMap.get(permission) == null) {
                        continue;
                    }
                    processedPermissions.add(permission);
                    // The flag is set only after a storage permission is actually kept, so a
                    // storage entry without text cannot hide the other one.
                    if (permission.contains("WRITE_EXTERNAL_STORAGE") || permission.contains("READ_EXTERNAL_STORAGE")) {
                        hasReadOrWritePermission = true;
                    }
                }
            }
            // The old dialog is closed before the empty-list return, so a request with no
            // describable permissions still clears any dialog left open.
            dismiss();
            if (processedPermissions.isEmpty()) {
                return;
            }
            dialog = new Dialog(reqOptions.activity, R.style.permission_dialog);
            LinearLayout dialogContainer = (LinearLayout) LayoutInflater.from(reqOptions.activity).inflate(R.layout.dialog_permission_desc_container, null);
            dialog.setContentView(dialogContainer);
            Window window = dialog.getWindow();
            window.setGravity(Gravity.TOP);
            window.setBackgroundDrawableResource(R.drawable.bk_dialog_desc);
            WindowManager.LayoutParams wmLayoutParams = window.getAttributes();
            wmLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(wmLayoutParams);
            for (int i = 0; i < processedPermissions.size(); i++) {
                String per = processedPermissions.get(i);
                if (per == null) {
                    continue;
                }
                String title = mPermissionTitleMap.get(per);
                String desc = mPermissionDescMap.get(per);
                if (title == null || desc == null) {
                    continue;
                }
                View itemView = LayoutInflater.from(reqOptions.activity).inflate(R.layout.dialog_permission_desc, null);
                ((TextView) itemView.findViewById(R.id.tv_title)).setText(title);
                ((TextView) itemView.findViewById(R.id.tv_desc)).setText(desc);
                // Only the last entry shows its bottom spacer view; e.g. with two entries, index 1
                // shows it and index 0 hides it.
                if (i == processedPermissions.size() - 1) {
                    itemView.findViewById(R.id.bottom_margin_view).setVisibility(View.VISIBLE);
                } else {
                    itemView.findViewById(R.id.bottom_margin_view).setVisibility(View.GONE);
                }
                dialogContainer.addView(itemView);
            }
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 隐藏权限弹窗
     */
    public static void dismiss() {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                dialog = null;
            }
        } catch (Exception e) {
            dialog = null;
        } finally {
            // The finally block clears the reference on every path, including when the dialog was
            // not showing, so the next show always starts from null.
            dialog = null;
        }
    }
}
