// Replaces the http service library's Retrofit settings (outside library): what RetrofitClient builds from.
package com.cydetec.httpservice.config;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Dispatcher;
import okhttp3.Interceptor;
import retrofit2.CallAdapter;

public class SpecialRetrofitConfig {
    private String baseUrl;
    private long connectTimeout = 15000;
    private long readTimeout = 15000;
    private long writeTimeout = 15000;
    private Dispatcher dispatcher;
    private final List<Interceptor> interceptors = new ArrayList<>();
    private final List<CallAdapter.Factory> callAdapterFactories = new ArrayList<>();

    public SpecialRetrofitConfig baseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        return this;
    }

    /** ms */
    public SpecialRetrofitConfig connectTimeout(long ms) {
        connectTimeout = ms;
        return this;
    }

    /** ms */
    public SpecialRetrofitConfig readTimeout(long ms) {
        readTimeout = ms;
        return this;
    }

    /** ms */
    public SpecialRetrofitConfig writeTimeout(long ms) {
        writeTimeout = ms;
        return this;
    }

    public SpecialRetrofitConfig dispatcher(Dispatcher dispatcher) {
        this.dispatcher = dispatcher;
        return this;
    }

    /** Interceptors run in the order added. */
    public SpecialRetrofitConfig addInterceptor(Interceptor interceptor) {
        interceptors.add(interceptor);
        return this;
    }

    public SpecialRetrofitConfig addCallAdapterFactory(CallAdapter.Factory factory) {
        callAdapterFactories.add(factory);
        return this;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public long getConnectTimeout() {
        return connectTimeout;
    }

    public long getReadTimeout() {
        return readTimeout;
    }

    public long getWriteTimeout() {
        return writeTimeout;
    }

    public Dispatcher getDispatcher() {
        return dispatcher;
    }

    public List<Interceptor> getInterceptors() {
        return interceptors;
    }

    public List<CallAdapter.Factory> getCallAdapterFactories() {
        return callAdapterFactories;
    }
}
