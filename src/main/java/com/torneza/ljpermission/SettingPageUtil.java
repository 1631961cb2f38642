/*
 * Starts the application-details settings screen for this package, from an activity or from any
 * other context.
 */
package com.torneza.ljpermission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Opens the system settings page of this app, where the user can grant permissions.
 */
final class SettingPageUtil {

    private SettingPageUtil() {
    }

    static void openSettingPage(Context context, int requestCode) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        // From an activity the result comes back with requestCode; other contexts cannot get a
        // result and need a new task.
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
