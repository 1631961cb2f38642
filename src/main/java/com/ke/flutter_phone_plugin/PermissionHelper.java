/*
 * Wraps LjPermissionUtil to request one runtime permission and reports the outcome through a
 * two-method listener. A request counts as granted only when the denied list is null or empty.
 * Otherwise onDenied runs, preceded by a rationale toast when the library reports the permission
 * as always denied.
 */
package com.ke.flutter_phone_plugin;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.torneza.ljpermission.LjPermissionUtil;

import java.util.List;

/**
 * <pre>
 *     desc   : 权限判断
 * </pre>
 */
public class PermissionHelper {
  /**
   * 拨号
   */
  public static void requestPhone(Context context, final OnRequestResultListener2 listener) {
    // Requests CALL_PHONE, with a rationale telling the user to enable the permission in system
    // settings.
    requestPermission(context, Manifest.permission.CALL_PHONE,
            "为保证您正常使用电话功能，请前往设置-应用-权限管理中开启电话权限。",
            listener);
  }

  /**
   * 系统权限申请
   */
  public static void requestPermission(final Context context, final String permission, final String rationale,
                                       final OnRequestResultListener2 onRequestResultListener) {
    // The context must be an Activity; any other Context throws ClassCastException here.
    final Activity activity = (Activity) context;
    LjPermissionUtil.with(activity).requestPermissions(permission).onCallBack(new LjPermissionUtil.PermissionCallBack() {
      @Override
      public void onPermissionResult(List<String> permissionsGranted, List<String> permissionsDenied) {
        if (null == permissionsDenied || permissionsDenied.size() <= 0) {
          // A null listener is allowed and simply receives no callback.
          if (onRequestResultListener != null) {
            onRequestResultListener.onGranted();
          }
        } else {
          // For a permanently denied permission, the rationale toast is shown first.
          if (LjPermissionUtil.isAlwaysDeniedPermission(activity, permission)) {
            Toast.makeText(context, rationale, Toast.LENGTH_SHORT).show();
          }
          if (onRequestResultListener != null) {
            onRequestResultListener.onDenied();
          }
        }
      }
    }).begin();
  }

  public interface OnRequestResultListener {
    /**
     * 已获得权限
     */
    void onGranted();
  }

  public interface OnRequestResultListener2 extends OnRequestResultListener {
    /**
     * 被拒绝权限
     */
    void onDenied();
  }
}
