/*
 * Provides one process-wide cached thread pool and an RxJava scheduler over it, so Rx work and
 * plain tasks share the same threads.
 */
package com.cydetec.sdk.im.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import rx.Scheduler;
import rx.schedulers.Schedulers;

/**
 * The IM core's background threads (network calls, database work, callbacks of Retrofit).
 */
public class IMExecutor {
    private static final AtomicInteger sCount = new AtomicInteger();
    /**
     * Idle threads are reused and new ones are made when all are busy. The threads are daemons, so
     * they never keep the process alive. sCount names them IMExecutor-1, IMExecutor-2, and so on.
     */
    private static final ExecutorService sExecutor = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "IMExecutor-" + sCount.incrementAndGet());
        thread.setDaemon(true);
        return thread;
    });
    private static final Scheduler sScheduler = Schedulers.from(sExecutor);

    public static ExecutorService getIMExecutor() {
        return sExecutor;
    }

    public static Scheduler getIMScheduler() {
        return sScheduler;
    }
}
