/*
 * Appends log lines to one file per local clock hour, named yyyyMMddHH.log, in files/kelog.
 * Queries list that folder, parse each name back into the start of its hour, and keep the files
 * whose hour overlaps the requested window, oldest first. init must run first: until then writes
 * are dropped and queries answer with an empty list. write is synchronized so that appends don't
 * interleave, and queries run one at a time on a single worker.
 */
package com.cydetec.ljlog;

import android.content.Context;
import android.util.Log;

import com.cydetec.ljlog.bean.FileBean;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The log files: one for each hour (files/kelog/yyyyMMddHH.log), found again by the time they
 * cover.
 */
public final class LogCollectSDK {

    /**
     * One hour in milliseconds; every file covers exactly this span from its start.
     */
    private static final long HOUR = 3600_000L;
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    private static File sDir;

    private LogCollectSDK() {
    }

    public interface QueryResultCallBack<T> {
        void onResultCallback(T result);
    }

    public static void init(Context context) {
        sDir = new File(context.getApplicationContext().getFilesDir(), "kelog");
        sDir.mkdirs();
    }

    /**
     * A new formatter on each call, because SimpleDateFormat is not thread-safe; it uses the
     * default time zone.
     */
    private static SimpleDateFormat hourFormat() {
        return new SimpleDateFormat("yyyyMMddHH", Locale.US);
    }

    /** Appends the line to this hour's file. */
    public static synchronized void write(String line) {
        if (sDir == null) {
            return;
        }
        // A line written at 14:05 local time goes to the file named after hour 14 of that day.
        File file = new File(sDir, hourFormat().format(new Date()) + ".log");
        try (FileOutputStream out = new FileOutputStream(file, true)) {
            out.write((line + "\n").getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            Log.w("LogCollectSDK", "log not written", e);
        }
    }

    /** The files with lines from start to end (ms), oldest first; answered on a worker thread. */
    public static void getFilesPath(final long start, final long end, final QueryResultCallBack<List<FileBean>> callBack) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                List<FileBean> found = new ArrayList<>();
                File[] files = sDir == null ? null : sDir.listFiles();
                if (files != null) {
                    for (File file : files) {
                        try {
                            // A name that does not parse throws, so the file is skipped and the
                            // scan goes on.
                            long from = hourFormat().parse(file.getName().replace(".log", "")).getTime();
                            // Overlap test against [from, from+HOUR). With from values 0, 3600000
                            // and 7200000 and a query from 1800000 to 5400000, the first two files
                            // are kept and the third is not, since 7200000 > end.
                            if (from <= end && from + HOUR > start) {
                                // The end is stored as the hour's last millisecond, so with from =
                                // 0 the file covers 0 to 3599999.
                                found.add(new FileBean(file.getPath(), from, from + HOUR - 1));
                            }
                        } catch (Exception e) {
                            Log.w("LogCollectSDK", "not a log file: " + file);
                        }
                    }
                }
                // listFiles gives no set order, so the files are sorted by hour start.
                java.util.Collections.sort(found, (a, b) -> Long.compare(a.mStartTime, b.mStartTime));
                // Called on the worker thread, even when nothing matched.
                callBack.onResultCallback(found);
            }
        });
    }
}
