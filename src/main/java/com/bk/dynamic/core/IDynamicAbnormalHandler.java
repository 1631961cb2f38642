package com.bk.dynamic.core;

import java.util.Map;

/**
 * Told how each render ended: code 200 for success, else an error code with its cause.
 */
public interface IDynamicAbnormalHandler {
    void onRenderedResult(int code, Exception exception, Map extraInfo);
}
