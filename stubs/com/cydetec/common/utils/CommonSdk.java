// Replaces the common utils library's CommonSdk (outside library): holds the app context and settings.
package com.cydetec.common.utils;

import android.content.Context;

import com.cydetec.common.utils.init.CommonSdkDependency;

public final class CommonSdk {
    private static Context sContext;
    private static CommonSdkDependency sDependency;

    private CommonSdk() {
    }

    public static void init(Context context, CommonSdkDependency dependency) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        sDependency = dependency;
    }

    public static CommonSdkDependency getDependency() {
        return sDependency;
    }

    public static Context getContext() {
        return sContext;
    }
}
