package com.baidu.mapsdkplatform.comapi.map.a;

/**
 * The listener c gives its overlays once a() has run; it belongs to that c.
 */
class d implements b {
    private final c c;

    d(c c) {
        this.c = c;
    }
}
