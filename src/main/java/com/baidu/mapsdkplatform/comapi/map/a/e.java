package com.baidu.mapsdkplatform.comapi.map.a;

import com.baidu.mapapi.map.track.TraceOverlay;

/**
 * Draws a newly added trace overlay; c runs it on the background executor.
 */
class e implements Runnable {
    private final c c;
    private final TraceOverlay overlay;

    e(c c, TraceOverlay overlay) {
        this.c = c;
        this.overlay = overlay;
    }

    @Override
    public void run() {
        c.c(overlay);
    }
}
