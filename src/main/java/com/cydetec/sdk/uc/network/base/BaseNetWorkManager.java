package com.cydetec.sdk.uc.network.base;

import android.view.View;

import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit services for one host; the client is rebuilt when the host's base URL changes.
 */
public abstract class BaseNetWorkManager {
    private Retrofit mRetrofit;

    protected abstract String getBaseUrl();

    public synchronized <T> T getService(Class<T> service) {
        String baseUrl = getBaseUrl();
        if (!baseUrl.endsWith("/")) {
            baseUrl = baseUrl + "/";
        }
        if (mRetrofit == null || !mRetrofit.baseUrl().toString().equals(baseUrl)) {
            mRetrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(new OkHttpClient())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
        }
        return mRetrofit.create(service);
    }

    /**
     * Runs the request on the io scheduler, delivers on the main thread and subscribes the given
     * observer; callers only compose it in.
     */
    public <T> ObservableTransformer<T, T> applySchedulers(final Observer<T> observer) {
        return upstream -> {
            Observable<T> observable = upstream.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
            observable.subscribe(observer);
            return observable;
        };
    }

    /**
     * Adds where the user tapped to the request's context, for the server's risk check.
     */
    @SuppressWarnings("unchecked")
    public static void addExtraParams(Map<String, Object> params, View view) {
        Object context = params.get("context");
        if (view == null || !(context instanceof Map)) {
            return;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        ((Map<String, Object>) context).put("clickArea",
                location[0] + "," + location[1] + "," + view.getWidth() + "," + view.getHeight());
    }
}
