/*
 * Installs a default uncaught-exception handler that writes a JSON report of the crash (stack,
 * thread, device, session ids and user facts) to a file. It then hands the exception to whatever
 * handler was installed before. init also uploads report files left by earlier runs and deletes
 * each file once its upload call returns.
 */
package com.ke.crashly;

import android.app.Application;
import android.os.Build;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ke.httpserver.collector.LJQUserInfoCollector;
import com.ke.httpserver.database.LJQCommonDataHelper;
import com.ke.httpserver.upload.LJQUploadUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Java crash reports: an uncaught exception is written to files/ljcrash/ before the process ends
 * as it would have; reports found there at the next init are uploaded (type "crash").
 */
public final class LJCrashReport {

    private static final String TAG = "LJCrashReport";
    private static File sDir;

    private LJCrashReport() {
    }

    public static void init(Application application, boolean debug) {
        sDir = new File(application.getFilesDir(), "ljcrash");
        // Captured before the replacement so the chain is kept; if there was none, nothing is
        // called after saving.
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable e) {
                // Saving must come first, because the previous handler may end the process and
                // never return.
                save(report(thread, e));
                if (previous != null) {
                    previous.uncaughtException(thread, e);
                }
            }
        });
        // Runs on the calling thread after the handler is set, and reads every file in the
        // directory.
        uploadSaved();
    }

    /** Extra user facts carried by later reports (at most 20). */
    public static void putUserAdditionInfo(String key, String value) {
        LJQUserInfoCollector.putUserAdditionInfo(key, value);
    }

    static JsonObject report(Thread thread, Throwable e) {
        JsonObject report = new JsonObject();
        report.addProperty("type", "java_crash");
        report.addProperty("time", System.currentTimeMillis());
        report.addProperty("thread", thread.getName());
        report.addProperty("stack", Log.getStackTraceString(e));
        report.addProperty("sid", LJQCommonDataHelper.getInstance().getSid());
        report.addProperty("udid", LJQCommonDataHelper.getInstance().getUdid());
        report.addProperty("device", Build.BRAND + "-" + Build.MODEL + " Android " + Build.VERSION.RELEASE);
        report.addProperty("userName", LJQUserInfoCollector.getUserName());
        report.addProperty("userId", LJQUserInfoCollector.getUserId());
        report.addProperty("phone", LJQUserInfoCollector.getPhone());
        report.add("userAddition", new Gson().toJsonTree(LJQUserInfoCollector.getUserAdditionMaps()));
        return report;
    }

    private static void save(JsonObject report) {
        try {
            sDir.mkdirs();
            // One file per crash, named by the current time in milliseconds.
            File file = new File(sDir, "crash_" + System.currentTimeMillis() + ".json");
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(report.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            Log.e(TAG, "crash report not saved", e);
        }
    }

    /** Hands every saved report to the upload pipeline, which keeps it until the server has it. */
    private static void uploadSaved() {
        File[] files = sDir.listFiles();
        // listFiles returns null when the directory does not exist yet or cannot be listed, as on
        // a first run.
        if (files == null) {
            return;
        }
        for (File file : files) {
            try {
                LJQUploadUtils.getInstance().upload("crash", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
                // The file is deleted after upload returns without throwing; a file that fails to
                // read or upload stays for the next init.
                file.delete();
            } catch (Exception e) {
                Log.e(TAG, "crash report not read: " + file, e);
            }
        }
    }
}
