// Replaces the common analytics ("dig") library's settings (outside library).
package com.cydetec.common.dig;

public interface DigConfig {
    /** The analytics server: an http(s) base URL, or another word for "the configured server" (lj.server). */
    String getServerType();

    boolean isPrintLogCat();
}
