/*
 * Runs tasks one at a time, in the order they were submitted, on one shared background thread that
 * is never shut down here.
 */
package shell.com.performanceprofiler.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The profiler's background thread.
 */
public final class AsyncThreadUtil {

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private AsyncThreadUtil() {
    }

    public static void execute(Runnable task) {
        EXECUTOR.execute(task);
    }
}
