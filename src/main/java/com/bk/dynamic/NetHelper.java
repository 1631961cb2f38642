/*
 * A single shared instance sends GET requests synchronously on the caller's thread through one
 * OkHttp client. It adds the headers stored with putHeader first, then those the registered
 * IHeaderCollect returns, and parses a successful body through JsonUtil into the requested class.
 * Every failure, whether an HTTP error, a missing body, an I/O error or a parse error, is logged
 * in debug mode and comes back as null, so callers must check the result.
 */
package com.bk.dynamic;

import com.bk.dynamic.core.IHeaderCollect;
import com.bk.dynamic.util.JsonUtil;
import com.bk.dynamic.util.LL;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * GETs from the template server with the SDK's and the app's headers, on the calling thread.
 */
public final class NetHelper {

    private static final NetHelper INSTANCE = new NetHelper();
    /**
     * One client for all requests, so its connection pool is reused.
     */
    private final OkHttpClient mClient = new OkHttpClient();
    /**
     * A concurrent map, so putHeader may run while another thread's get iterates the headers.
     */
    private final Map<String, String> mHeaders = new ConcurrentHashMap<>();
    private IHeaderCollect mHeadCollect;

    private NetHelper() {
    }

    public static NetHelper getInstance() {
        return INSTANCE;
    }

    public void setHeadCollect(IHeaderCollect collect) {
        mHeadCollect = collect;
    }

    public void putHeader(String name, String value) {
        // A null name or value is dropped silently, since ConcurrentHashMap rejects null keys and
        // values.
        if (name != null && value != null) {
            mHeaders.put(name, value);
        }
    }

    /** The answer parsed as the class, or null when the request failed. */
    public <T> T get(String url, Class<T> clazz) {
        Request.Builder request = new Request.Builder().url(url);
        for (Map.Entry<String, String> header : mHeaders.entrySet()) {
            request.header(header.getKey(), header.getValue());
        }
        // App headers are applied after the stored ones, and Request.Builder.header replaces a
        // value of the same name, so the app's value wins on a clash.
        Map<String, String> appHeaders = mHeadCollect == null ? null : mHeadCollect.getHeaders();
        if (appHeaders != null) {
            for (Map.Entry<String, String> header : appHeaders.entrySet()) {
                request.header(header.getKey(), header.getValue());
            }
        }
        // try-with-resources closes the response, and with it the body, on every exit path.
        try (Response response = mClient.newCall(request.build()).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                LL.d("NetHelper", url + " answered " + response.code());
                return null;
            }
            return JsonUtil.fromJson(response.body().string(), clazz);
        } catch (Exception e) {
            LL.d("NetHelper", url + " failed: " + e);
            return null;
        }
    }
}
