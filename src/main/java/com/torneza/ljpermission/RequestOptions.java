package com.torneza.ljpermission;

import android.app.Activity;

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

    /** Adds a headless LjPermissionFragment to the activity, which asks and reports. */
    public void begin() {
        LjPermissionFragment fragment = new LjPermissionFragment();
        fragment.doRequestPermission(this);
        activity.getFragmentManager().beginTransaction()
                .add(fragment, LjPermissionFragment.TAG)
                .commitAllowingStateLoss();
    }
}
