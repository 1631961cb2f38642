/*
 * Singleton that writes login-process info to the error log through LogUtil, so it appears only
 * when logging is enabled.
 */
package com.cydetec.sdk.uc.log;

import com.cydetec.sdk.uc.util.LogUtil;

import java.util.Map;

/**
 * 登录过程日志
 */
public class LogSerVice {
    private static final LogSerVice sInstance = new LogSerVice();

    public static LogSerVice getsInstance() {
        return sInstance;
    }

    public void uploadLoginfo(Map<String, ?> info) {
        LogUtil.e("LogSerVice", String.valueOf(info));
    }
}
