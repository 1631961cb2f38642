// Replaces the http service library's RetrofitClient (outside library): builds Retrofit over OkHttp from a SpecialRetrofitConfig.
package com.cydetec.httpservice;

import com.cydetec.httpservice.config.SpecialRetrofitConfig;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import retrofit2.CallAdapter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public final class RetrofitClient {
    private static final Map<String, Retrofit> CACHE = new HashMap<>();

    private RetrofitClient() {
    }

    /** The Retrofit made first for this key; the config is used only the first time. */
    public static synchronized Retrofit createRetrofit(String key, SpecialRetrofitConfig config) {
        Retrofit retrofit = CACHE.get(key);
        if (retrofit == null) {
            retrofit = createRetrofit(config);
            CACHE.put(key, retrofit);
        }
        return retrofit;
    }

    /**
     * A new Retrofit: the config's call adapters first, then RxJava 1 Observables; bodies are
     * read and written with Gson.
     */
    public static Retrofit createRetrofit(SpecialRetrofitConfig config) {
        OkHttpClient.Builder client = new OkHttpClient.Builder()
                .connectTimeout(config.getConnectTimeout(), TimeUnit.MILLISECONDS)
                .readTimeout(config.getReadTimeout(), TimeUnit.MILLISECONDS)
                .writeTimeout(config.getWriteTimeout(), TimeUnit.MILLISECONDS);
        if (config.getDispatcher() != null) {
            client.dispatcher(config.getDispatcher());
        }
        for (Interceptor interceptor : config.getInterceptors()) {
            client.addInterceptor(interceptor);
        }
        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl(config.getBaseUrl())
                .client(client.build());
        for (CallAdapter.Factory factory : config.getCallAdapterFactories()) {
            builder.addCallAdapterFactory(factory);
        }
        return builder.addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(new Gson()))
                .build();
    }
}
