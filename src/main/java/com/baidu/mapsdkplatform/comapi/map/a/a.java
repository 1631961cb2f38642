package com.baidu.mapsdkplatform.comapi.map.a;

import com.baidu.platform.comapi.map.af;

import java.util.ArrayList;
import java.util.List;

/**
 * The overlay that c adds to a map view: the trace lines it holds, whether it shows, and the
 * animation they are drawn with. c fills it from a background executor, so access is synchronized.
 */
public class a {
    private final List<af> lines = new ArrayList<af>();
    private boolean show;
    private boolean animation;
    private long animationTime;

    public synchronized void SetOverlayShow(boolean show) {
        this.show = show;
    }

    public synchronized void clear() {
        lines.clear();
    }

    public synchronized void a(boolean animation, long animationTime) {
        this.animation = animation;
        this.animationTime = animationTime;
    }

    public synchronized void a(af line) {
        lines.add(line);
    }
}
