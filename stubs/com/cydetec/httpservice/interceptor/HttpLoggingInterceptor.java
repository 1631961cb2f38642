// Replaces the http service library's logging interceptor (outside library), handing on to OkHttp's, into logcat.
package com.cydetec.httpservice.interceptor;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public final class HttpLoggingInterceptor implements Interceptor {
    public enum Level {
        NONE, BASIC, HEADERS, BODY
    }

    private final okhttp3.logging.HttpLoggingInterceptor mDelegate =
            new okhttp3.logging.HttpLoggingInterceptor(message -> Log.d("HttpService", message));

    private HttpLoggingInterceptor() {
    }

    public static HttpLoggingInterceptor createLoggingInterceptor() {
        return new HttpLoggingInterceptor();
    }

    public HttpLoggingInterceptor setLevel(Level level) {
        mDelegate.setLevel(okhttp3.logging.HttpLoggingInterceptor.Level.valueOf(level.name()));
        return this;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        return mDelegate.intercept(chain);
    }
}
