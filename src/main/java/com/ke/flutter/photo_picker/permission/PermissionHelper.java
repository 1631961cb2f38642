/*
 * Requests and checks Android runtime permissions through LjPermissionUtil and reports the outcome
 * to listener callbacks, explaining denials with dialogs and toasts. Every request or check first
 * turns a non-Activity context into the top activity from ActivityLifeCycleMonitor, and returns
 * without any callback if there is none. The request overloads differ in how they handle denial.
 * The plain array overload only reports grants. The array overload with a rationale calls onDenied
 * when the listener supports it, then offers a settings dialog. The single-permission overload
 * shows that dialog only for a permanent denial. The overlay helpers work through
 * Settings.canDrawOverlays on API 23 and above.
 */
package com.ke.flutter.photo_picker.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import com.torneza.ljpermission.LjPermissionUtil;
import com.ke.flutter.photo_picker.lifecycle.ActivityLifeCycleMonitor;
import com.cydetec.common.ui.utils.ToastUtil;
import com.cydetec.common.ui.widget.MyAlertDialog;

import java.util.List;

public class PermissionHelper {
    /**
     * Request code handed to startActivityForResult by requestDrawOverLays, so the calling
     * activity's onActivityResult can recognise the return from the overlay settings screen.
     */
    public static final int OVERLAY_PERMISSION_REQ_CODE = 272;

    /**
     * A listener of only this type never hears about a denial, because the overloads call onDenied
     * only on OnRequestResultListener2 instances.
     */
    public interface OnRequestResultListener {
        void onGranted();
    }

    /**
     * onDenied is called by the single-permission requestPermission overload, and by the
     * rationale overload for several permissions.
     */
    public interface OnRequestResultListener2 extends OnRequestResultListener {
        void onDenied();
    }

    /**
     * Returns false with no toast when no activity can be found. Otherwise it asks
     * LjPermissionUtil and toasts the tip only when the permission is missing.
     */
    public static boolean tryCheckPermissionWithTip(Context context, String permission, String tip) {
        boolean hasPermission = false;
        Context activity = context;
        // Non-Activity contexts, such as the application context, are replaced by the top tracked
        // activity, and the toast is shown with that activity.
        if (!(activity instanceof Activity)) {
            activity = ActivityLifeCycleMonitor.getTopActivity();
            if (activity == null) {
                return false;
            }
        }
        hasPermission = LjPermissionUtil.hasPermission(activity, permission);
        if (!hasPermission) {
            ToastUtil.toast(activity, tip);
        }
        return hasPermission;
    }

    public static boolean tryCheckStoragePermissionWithGallery(Context context) {
        // Only READ_EXTERNAL_STORAGE is checked here, not the write permission that
        // PermissionConstantUtil.STORAGE also holds.
        return tryCheckPermissionWithTip(context, Manifest.permission.READ_EXTERNAL_STORAGE,
                "开启照片、文件的访问权限");
    }

    public static boolean tryCheckStoragePermissionWithSavePic(Context context) {
        return tryCheckPermissionWithTip(context, Manifest.permission.READ_EXTERNAL_STORAGE,
                "保存失败，请开启照片、文件的访问权限");
    }

    /**
     * 申请相机权限
     */
    public static void requestCamera(Context context, String rationale, OnRequestResultListener2 onRequestResultListener) {
        // Goes through the single-permission overload, so the settings dialog only appears after
        // the user chose "don't ask again". The rationale should hold one %s for the permission
        // name.
        requestPermission(context, Manifest.permission.CAMERA, rationale,
                onRequestResultListener);
    }

    public static void requestStorage(Context context, boolean isFinish,
                                      OnRequestResultListener onRequestResultListener) {
        // This default rationale has no format specifier, so String.format returns it unchanged
        // and the denied permission names are not shown.
        requestPermission(context, PermissionConstantUtil.STORAGE,
                "为保证您正常使用功能，请前往设置-应用-权限管理中开启权限。",
                isFinish, onRequestResultListener);
    }

    public static void requestStorage(Context context, boolean isFinish, String rationale,
                                      OnRequestResultListener onRequestResultListener) {
        requestPermission(context, PermissionConstantUtil.STORAGE,
                rationale,
                isFinish, onRequestResultListener);
    }

    public static void requestAlertWindow(Context context, boolean isFinish, String rationale,
                                          OnRequestResultListener onRequestResultListener) {
        requestPermission(context, PermissionConstantUtil.ALERT_WINDOW,
                rationale,
                isFinish, onRequestResultListener);
    }

    /**
     * Only the all-granted case reaches the listener. A denial produces no callback and no dialog.
     */
    public static void requestPermission(Context context, String[] permission,
                                         final OnRequestResultListener onRequestResultListener) {
        Context activity = context;
        // The cast to Activity below relies on this fallback, since the top activity replaces any
        // non-Activity context.
        if (!(activity instanceof Activity)) {
            activity = ActivityLifeCycleMonitor.getTopActivity();
            if (activity == null) {
                return;
            }
        }
        LjPermissionUtil.with((Activity) activity)
                .requestPermissions(permission)
                .onCallBack(new LjPermissionUtil.PermissionCallBack() {
                    @Override
                    public void onPermissionResult(List<String> allow, List<String> denied) {
                        // A null or empty denied list counts as success.
                        if (denied == null || denied.size() == 0) {
                            if (onRequestResultListener != null) {
                                onRequestResultListener.onGranted();
                            }
                        }
                    }
                })
                .begin();
    }

    /**
     * @param isFinish                是否结束当前activity
     */
    public static void requestPermission(Context context, String[] permission, final String rationale, final boolean isFinish,
                                         final OnRequestResultListener onRequestResultListener) {
        // The rationale is a format string, and its %s receives the denied permission names joined
        // by getPermissionName(List).
        Context activity = context;
        if (!(activity instanceof Activity)) {
            activity = ActivityLifeCycleMonitor.getTopActivity();
            if (activity == null) {
                return;
            }
        }
        // Kept in final locals so the anonymous callback and button listeners can capture the
        // resolved activity.
        final Context finalContext = activity;
        final Activity ALActivity = (Activity) activity;
        LjPermissionUtil.with(ALActivity)
                .requestPermissions(permission)
                .onCallBack(new LjPermissionUtil.PermissionCallBack() {
                    @Override
                    public void onPermissionResult(List<String> allow, List<String> denied) {
                        if (denied == null || denied.size() <= 0) {
                            // 权限申请成功
                            if (onRequestResultListener != null) {
                                onRequestResultListener.onGranted();
                            }
                            return;
                        }
                        // Always true here, because the null and empty cases returned above.
                        if (denied.size() > 0) {
                            // 权限申请被拒绝
                            if (onRequestResultListener instanceof OnRequestResultListener2) {
                                ((OnRequestResultListener2) onRequestResultListener).onDenied();
                            }
                            // For example, denied [CAMERA, RECORD_AUDIO] gives "相机、录音", and a
                            // rationale "请开启%s权限" then becomes "请开启相机、录音权限". onDenied has already
                            // fired before the dialog, whichever button is pressed.
                            String permissionNames = PermissionConstantUtil.getPermissionName(denied);
                            //弹出自定义dialog，说明权限被拒绝
                            String realRationale = String.format(rationale, permissionNames);
                            new MyAlertDialog(finalContext).setSubTitle("权限申请").setMessage(realRationale).setPositiveButton("去设置", new
                                    DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // With isFinish, the activity is finished after either
                                            // button, even while the settings page is opening.
                                            LjPermissionUtil.openSettingPage(ALActivity);
                                            if (isFinish) {
                                                ALActivity.finish();
                                            }
                                        }
                                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Cancel finishes the activity only when isFinish is set;
                                    // otherwise the dialog just closes.
                                    if (isFinish) {
                                        ALActivity.finish();
                                    }
                                }
                            }).show();
                        }
                    }
                })
                .begin();
    }

    /**
     * Single-permission variant: a normal denial reports onDenied at once, and only a permanent
     * denial shows the settings dialog first.
     */
    public static void requestPermission(Context context, final String permission, final String rationale,
                                         final OnRequestResultListener2 onRequestResultListener) {
        Context activity = context;
        if (!(activity instanceof Activity)) {
            activity = ActivityLifeCycleMonitor.getTopActivity();
            if (activity == null) {
                return;
            }
        }
        final Context finalContext = activity;
        final Activity finalActivity = (Activity) activity;
        LjPermissionUtil.with(finalActivity)
                .requestPermissions(permission)
                .onCallBack(new LjPermissionUtil.PermissionCallBack() {
                    @Override
                    public void onPermissionResult(List<String> allow, List<String> denied) {
                        if (denied == null || denied.size() <= 0) {
                            // 权限申请成功
                            if (onRequestResultListener != null) {
                                onRequestResultListener.onGranted();
                            }
                            return;
                        }
                        if (denied.size() > 0) {
                            // 权限申请被拒绝
                            if (LjPermissionUtil.isAlwaysDeniedPermission(finalActivity, permission)) {
                                //用户勾选了不再询问
                                String permissionName = PermissionConstantUtil.getPermissionName(permission);
                                //弹出自定义dialog，说明权限被拒绝
                                String realRationale = String.format(rationale, permissionName);
                                new MyAlertDialog(finalContext).setSubTitle("权限申请").setMessage(realRationale).setPositiveButton("去设置",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // onDenied is reported right after opening settings.
                                                // A grant the user makes later in settings is not
                                                // delivered to this listener.
                                                LjPermissionUtil.openSettingPage(finalActivity);
                                                if (onRequestResultListener != null) {
                                                    onRequestResultListener.onDenied();
                                                }
                                            }
                                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (onRequestResultListener != null) {
                                            onRequestResultListener.onDenied();
                                        }
                                    }
                                }).show();

                            } else {
                                // An ordinary denial is reported straight away, without a dialog.
                                if (onRequestResultListener != null) {
                                    onRequestResultListener.onDenied();
                                }
                            }
                        }
                    }
                })
                .begin();
    }

    /**
     * 检查悬浮窗权限(适用于6.0以上系统)
     */
    public static boolean checkFloatWindowPermission(Context context) {
        // Below API 23 the overlay permission is treated as granted, so the method reports true
        // without asking the system.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(context);
        } else {
            return true;
        }
    }

    /**
     * 申请悬浮窗权限(适用于6.0以上系统)
     */
    public static void requestDrawOverLays(final Activity activity, String rationale) {
        //6.0以下默认已经开启，不用再进入权限设置页面
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        // When the permission is already granted nothing is shown and the caller gets no callback.
        if (!Settings.canDrawOverlays(activity)) {
            final Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
            new MyAlertDialog(activity)
                    .setMessage(rationale)
                    .setPositiveButton("去开启", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The resolveActivity check avoids an ActivityNotFoundException on
                            // devices without the overlay settings screen. On those devices the
                            // button tap does nothing.
                            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                                activity.startActivityForResult(intent, OVERLAY_PERMISSION_REQ_CODE);
                            }
                        }
                    }).setNegativeButton("暂不", null).show();

        }
    }
}
