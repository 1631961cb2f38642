package com.bk.dynamic.core;

/**
 * Gets the SDK's trace lines: level 1 debug, 2 info, 3 warn, 4 error.
 */
public interface IDynamicTraceHandler {
    void onTraceInfo(int level, String info);
}
