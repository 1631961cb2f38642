package com.torneza.ljpermission;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * One permission request being built: {@code with(activity).requestPermissions(...).onCallBack(cb).begin()}.
 */
public class RequestOptions {

    final Activity activity;
    String[] permissions;
    LjPermissionUtil.PermissionCallBack reqCallBack;

    RequestOptions(Activity activity) {
        this.activity = activity;
    }

    public RequestOptions requestPermissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public RequestOptions onCallBack(LjPermissionUtil.PermissionCallBack callBack) {
        this.reqCallBack = callBack;
        return this;
    }

    /**
     * Reports at once when the app holds every permission already; else adds a headless
     * LjPermissionFragment to the activity, which asks and reports.
     */
    public void begin() {
        if (LjPermissionUtil.hasPermission(activity, permissions)) {
            if (reqCallBack != null) {
                reqCallBack.onPermissionResult(Arrays.asList(permissions), new ArrayList<>());
            }
            return;
        }
        LjPermissionFragment fragment = new LjPermissionFragment();
        fragment.doRequestPermission(this);
        activity.getFragmentManager().beginTransaction()
                .add(fragment, LjPermissionFragment.TAG)
                .commitAllowingStateLoss();
    }
}
