// Replaces the common log library's Logg (outside library): logcat, plus the LogSdk log file.
package com.cydetec.common.log;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class Logg {
    private static final long MAX_FILE_BYTES = 2 * 1024 * 1024;

    private Logg() {
    }

    public static void d(String tag, String msg) {
        log(Log.DEBUG, tag, msg, null);
    }

    public static void i(String tag, String msg) {
        log(Log.INFO, tag, msg, null);
    }

    public static void w(String tag, String msg) {
        log(Log.WARN, tag, msg, null);
    }

    public static void w(String tag, String msg, Throwable tr) {
        log(Log.WARN, tag, msg, tr);
    }

    public static void e(String tag, String msg) {
        log(Log.ERROR, tag, msg, null);
    }

    public static void e(String tag, String msg, Throwable tr) {
        log(Log.ERROR, tag, msg, tr);
    }

    public static void i(String tag, String msg, Throwable tr) {
        log(Log.INFO, tag, msg, tr);
    }

    /**
     * The format variants: msg is a String.format pattern of args.
     */
    public static void d(String tag, String format, Object... args) {
        log(Log.DEBUG, tag, format(format, args), null);
    }

    public static void i(String tag, String format, Object... args) {
        log(Log.INFO, tag, format(format, args), null);
    }

    public static void w(String tag, String format, Object... args) {
        log(Log.WARN, tag, format(format, args), null);
    }

    public static void e(String tag, String format, Object... args) {
        log(Log.ERROR, tag, format(format, args), null);
    }

    private static String format(String format, Object... args) {
        try {
            return String.format(Locale.US, format, args);
        } catch (RuntimeException e) {
            return format;
        }
    }

    private static void log(int priority, String tag, String msg, Throwable tr) {
        String text = tr == null ? String.valueOf(msg) : msg + "\n" + Log.getStackTraceString(tr);
        Log.println(priority, String.valueOf(tag), text);
        File file = LogSdk.fileFor(priority);
        if (file != null) {
            synchronized (Logg.class) {
                try (FileWriter writer = new FileWriter(file, file.length() < MAX_FILE_BYTES)) {
                    String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
                    writer.write(time + " " + "VDIWEA".charAt(Math.max(0, priority - Log.VERBOSE)) + "/" + tag
                            + (LogSdk.ucId() != null ? " [" + LogSdk.ucId() + "]" : "") + ": " + text + "\n");
                } catch (IOException ignored) {
                    // the log file is best effort; logcat already has the line
                }
            }
        }
    }
}
