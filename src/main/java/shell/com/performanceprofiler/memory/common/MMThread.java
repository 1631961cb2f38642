/*
 * Provides one shared background looper thread for memory work: the static instance starts a
 * HandlerThread at class load and wraps its looper in a Handler. Tasks go through post or
 * postDelayed, which drop them silently once willStop has set the volatile stop flag. Tasks
 * already queued still run, and no method clears the flag.
 */
package shell.com.performanceprofiler.memory.common;

import android.os.Handler;
import android.os.HandlerThread;

public class MMThread {

    private static final String TAG = "MemoryMonitorThread";

    private static final MMThread mmThread = new MMThread();
    private final Handler handler;
    private volatile boolean stop = false;

    /**
     * The constructor is public, so any extra instance starts its own thread, separate from the
     * one getInstance returns.
     */
    public MMThread() {
        HandlerThread handlerThread = new HandlerThread(TAG);
        handlerThread.start();
        // getLooper blocks until the new thread has prepared its looper, so the Handler runs tasks
        // on that thread, not on the caller's.
        handler = new Handler(handlerThread.getLooper());
    }

    public static MMThread getInstance() {
        return mmThread;
    }

    public Handler getHandler() {
        return handler;
    }

    /**
     * stop and send no message
     */
    public void willStop() {
        stop = true;
    }

    public void post(Runnable runnable) {
        if (stop)
            return;
        handler.post(runnable);
    }

    public void postDelayed(Runnable task, long delayMillis) {
        if (stop)
            return;
        handler.postDelayed(task, delayMillis);
    }
}
