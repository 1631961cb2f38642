package com.ke.flutterrunner.core;

import android.app.Activity;

import androidx.core.app.ActivityCompat;

/**
 * Permission requests Dart makes through the runner; the container activity gets the result.
 */
public final class PermissionHelper {

    private PermissionHelper() {
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        if (activity != null) {
            ActivityCompat.requestPermissions(activity, permissions, requestCode);
        }
    }
}
