/*
 * Keeps the application context rather than the one passed in, so the static field holds no
 * activity; it is null until init.
 */
package com.cydetec.sdk.uc.util;

import android.content.Context;

/**
 * The application context handed to BkLogin.init.
 */
public class ContextHolder {
    private static Context sAppContext;

    public static void init(Context context) {
        sAppContext = context.getApplicationContext();
    }

    public static Context getAppContext() {
        return sAppContext;
    }
}
