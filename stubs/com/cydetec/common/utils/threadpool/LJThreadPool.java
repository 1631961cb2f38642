// Replaces the common utils library's shared background pool (outside library).
package com.cydetec.common.utils.threadpool;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class LJThreadPool {
    private static final ExecutorService POOL = Executors.newCachedThreadPool();

    private LJThreadPool() {
    }

    public static void post(Runnable runnable) {
        POOL.execute(runnable);
    }
}
