/*
 * Result callback: onResponse receives a value of type T, and onError receives an IMException.
 */
package com.cydetec.sdk.im.callback;

import com.cydetec.sdk.im.exception.IMException;

public interface CallBackListener<T> {
    void onResponse(T response);

    void onError(IMException e);
}
