/*
 * Holds one shared instance bound to the application context, which is taken from the first
 * caller's context. Later calls ignore their argument. The package name comes from LJQSysUtil.
 */
package com.ke.httpserver.utils;

import android.content.Context;

import com.ke.httpserver.LJQSysUtil;

/**
 * The app's identity as the monitoring server knows it.
 */
public final class LJQAppInfoManager {

    private static LJQAppInfoManager sInstance;
    private final Context mContext;

    private LJQAppInfoManager(Context context) {
        mContext = context;
    }

    public static synchronized LJQAppInfoManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new LJQAppInfoManager(context.getApplicationContext());
        }
        return sInstance;
    }

    public String getPackageName() {
        return LJQSysUtil.getPackageName(mContext);
    }
}
