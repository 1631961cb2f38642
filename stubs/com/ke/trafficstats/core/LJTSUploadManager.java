// Replaces the traffic stats library's upload manager (outside library): it writes straight through, so there is no cache to flush.
package com.ke.trafficstats.core;

public final class LJTSUploadManager {
    private static final LJTSUploadManager INSTANCE = new LJTSUploadManager();

    private LJTSUploadManager() {
    }

    public static LJTSUploadManager getInstance() {
        return INSTANCE;
    }

    /** Records reach the database as they are made here, so nothing waits in memory. */
    public void flushCacheData() {
    }
}
