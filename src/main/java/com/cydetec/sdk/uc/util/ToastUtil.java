/*
 * Shows toast messages, either at the default position or centred with a chosen duration, and does
 * nothing when the context is null or the message is null or empty.
 */
package com.cydetec.sdk.uc.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

public class ToastUtil {

    public static void showToast(Context context, String msg) {
        if (context != null && !TextUtils.isEmpty(msg)) {
            // The toast is built from the application context, not the passed one.
            Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showToastAtCenter(Context context, String msg) {
        showToastAtCenter(context, msg, Toast.LENGTH_SHORT);
    }

    public static void showToastAtCenter(Context context, String msg, int duration) {
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        Toast toast = Toast.makeText(context.getApplicationContext(), msg, duration);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
