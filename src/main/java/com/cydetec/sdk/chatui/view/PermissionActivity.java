/*
 * Asks for runtime permissions through a short-lived activity and reports one boolean to a
 * listener. requestPermission answers at once when every permission is already held or the
 * platform predates runtime permissions. Otherwise it stores the listener and start time in static
 * fields and launches this activity, which requests the permissions and hands the result to
 * deliver. deliver records the elapsed time, clears the static listener, finishes and then calls
 * back; only one listener is held, so a new request replaces any pending one.
 */
package com.cydetec.sdk.chatui.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;

/**
 * 透明页面，只用来申请运行时权限：全部授予时回调 true，否则 false。
 */
public class PermissionActivity extends Activity {

    public interface RequestListener {
        void onRequestCallback(boolean hasGuranted);
    }

    private static final String EXTRA_PERMISSIONS = "permissions";
    private static RequestListener sListener;
    private static long sStartTime;
    /** How long the last request took from starting this page to its result, in ms. */
    public static long startActivityCost;

    public static void requestPermission(Context context, String[] permissions, RequestListener listener) {
        if (allGranted(context, permissions)) {
            startActivityCost = 0;
            // Nothing is launched on this path, so the cost is reset to zero.
            listener.onRequestCallback(true);
            return;
        }
        sListener = listener;
        sStartTime = SystemClock.elapsedRealtime();
        Intent intent = new Intent(context, PermissionActivity.class).putExtra(EXTRA_PERMISSIONS, permissions);
        if (!(context instanceof Activity)) {
            // Starting an activity from a context that is not an activity needs a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private static boolean allGranted(Context context, String[] permissions) {
        // Below API 23 permissions are granted at install time, so they all count as held.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] permissions = getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
        // With nothing to ask, or no runtime permissions on this platform, success is reported
        // right away.
        if (permissions == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            deliver(true);
            return;
        }
        requestPermissions(permissions, 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty result, as when the request is interrupted, counts as refused. Otherwise every
        // entry must be granted for true.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        deliver(granted);
    }

    private void deliver(boolean granted) {
        startActivityCost = SystemClock.elapsedRealtime() - sStartTime;
        RequestListener listener = sListener;
        // Cleared before the callback, so the listener runs once and the static field no longer
        // holds it.
        sListener = null;
        finish();
        if (listener != null) {
            listener.onRequestCallback(granted);
        }
    }
}
