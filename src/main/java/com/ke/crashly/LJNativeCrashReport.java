/*
 * Does nothing unless enabled and running on API level R or higher. It reads the system's recorded
 * exit reasons for this package and uploads one JSON report per native crash whose timestamp is
 * newer than the saved one. The newest timestamp sent is then stored in the ljcrash preferences
 * under native_reported, so later runs skip the exits already sent.
 */
package com.ke.crashly;

import android.app.ActivityManager;
import android.app.ApplicationExitInfo;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.google.gson.JsonObject;
import com.ke.httpserver.upload.LJQUploadUtils;

import java.util.List;

/**
 * Native crash reports: the system's records of this app's processes ended by a native crash
 * (Android 11 and later) that were not reported yet are uploaded (type "native_crash") at init.
 */
public final class LJNativeCrashReport {

    private LJNativeCrashReport() {
    }

    public static void init(Application application, boolean enable, boolean debug) {
        if (!enable || Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            return;
        }
        ActivityManager manager = (ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE);
        SharedPreferences seen = application.getSharedPreferences("ljcrash", Context.MODE_PRIVATE);
        long last = seen.getLong("native_reported", 0);
        long newest = last;
        // pid 0 and maxNum 0 ask for all processes and all stored records of the package.
        List<ApplicationExitInfo> exits = manager.getHistoricalProcessExitReasons(application.getPackageName(), 0, 0);
        for (ApplicationExitInfo exit : exits) {
            // The timestamp must be strictly newer, because a record whose time equals the saved
            // value was already sent. For example, with 1000 saved, records at 1000 and 1500 send
            // only 1500, and 1500 is saved.
            if (exit.getReason() != ApplicationExitInfo.REASON_CRASH_NATIVE || exit.getTimestamp() <= last) {
                continue;
            }
            JsonObject report = new JsonObject();
            report.addProperty("type", "native_crash");
            report.addProperty("time", exit.getTimestamp());
            report.addProperty("process", exit.getProcessName());
            report.addProperty("pid", exit.getPid());
            report.addProperty("description", exit.getDescription());
            LJQUploadUtils.getInstance().upload("native_crash", report.toString());
            newest = Math.max(newest, exit.getTimestamp());
        }
        seen.edit().putLong("native_reported", newest).apply();
    }
}
