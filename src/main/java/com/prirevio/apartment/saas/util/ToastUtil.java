package com.prirevio.apartment.saas.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Short toasts; a missing context or an empty text shows nothing.
 */
public final class ToastUtil {
    private ToastUtil() {
    }

    public static void toast(Context context, CharSequence text) {
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
    }
}
