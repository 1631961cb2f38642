package com.prirevio.apartment.saas.util;

import com.prirevio.apartment.saas.BuildConfig;

/**
 * Whether this is a debug build: debug builds log more, offer the environment switch and read the
 * stored base URLs.
 */
public final class DebugEnv {
    private DebugEnv() {
    }

    public static boolean isDebug() {
        return BuildConfig.DEBUG;
    }
}
