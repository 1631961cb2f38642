package com.baidu.mapsdkplatform.comapi.map.a;

import com.baidu.mapapi.map.track.TraceOverlay;

/**
 * Redraws a trace overlay after c has cleared the old line; c runs it on the background executor.
 */
class f implements Runnable {
    private final c c;
    private final TraceOverlay overlay;

    f(c c, TraceOverlay overlay) {
        this.c = c;
        this.overlay = overlay;
    }

    @Override
    public void run() {
        c.c(overlay);
    }
}
