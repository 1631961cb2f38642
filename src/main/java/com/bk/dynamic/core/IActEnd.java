package com.bk.dynamic.core;

/**
 * Told, on the main thread, how an action ended: code 0 for success, else an error code.
 */
public interface IActEnd<T> {
    void onDone(int code, T t);
}
