package com.cydetec.sdk.im.itf;

import java.util.Map;

import okhttp3.Interceptor;

/**
 * Extra headers and interceptors the host adds to the IM HTTP client.
 */
public interface HttpConfig {
    Map<String, String> getExternalHeaders();

    Interceptor[] getInterceptors();
}
