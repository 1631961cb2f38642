// Replaces the traffic stats library's log (outside library): release_e lines go to logcat in every build.
package com.ke.trafficstats.util;

import android.util.Log;

public final class LJTSLog {
    private static final String TAG = "LJTrafficStats";

    private LJTSLog() {
    }

    public static void release_e(String msg, String... details) {
        StringBuilder line = new StringBuilder(String.valueOf(msg));
        for (String detail : details) {
            line.append(' ').append(detail);
        }
        Log.e(TAG, line.toString());
    }
}
