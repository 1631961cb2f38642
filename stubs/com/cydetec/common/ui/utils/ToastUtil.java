// Replaces the common UI library's ToastUtil (outside library): a short toast on the main thread.
package com.cydetec.common.ui.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

public final class ToastUtil {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private ToastUtil() {
    }

    public static void toast(Context context, int resId) {
        if (context != null) {
            toast(context, context.getString(resId));
        }
    }

    public static void toast(final Context context, final String text) {
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(app, text, Toast.LENGTH_SHORT).show();
        } else {
            MAIN.post(() -> Toast.makeText(app, text, Toast.LENGTH_SHORT).show());
        }
    }
}
