// Replaces the http service library's RxJava adapter (outside library): RxJava 1 Observables via Retrofit's adapter, each response shown to a callback first.
package com.cydetec.httpservice.adapter.rxadapter;

import com.cydetec.httpservice.adapter.ReportingCall;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Response;
import retrofit2.Retrofit;

public final class RxJavaCallAdapterFactory extends CallAdapter.Factory {
    public interface Callback {
        void onResponse(Response response);
    }

    private final CallAdapter.Factory mDelegate = retrofit2.adapter.rxjava.RxJavaCallAdapterFactory.create();
    private final Callback mCallback;

    private RxJavaCallAdapterFactory(Callback callback) {
        mCallback = callback;
    }

    public static RxJavaCallAdapterFactory create(Callback callback) {
        return new RxJavaCallAdapterFactory(callback);
    }

    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        @SuppressWarnings("unchecked")
        final CallAdapter<Object, Object> adapter = (CallAdapter<Object, Object>) mDelegate.get(returnType, annotations, retrofit);
        if (adapter == null) {
            return null;
        }
        return new CallAdapter<Object, Object>() {
            @Override
            public Type responseType() {
                return adapter.responseType();
            }

            @Override
            public Object adapt(Call<Object> call) {
                return adapter.adapt(mCallback == null ? call : new ReportingCall<>(call, mCallback::onResponse));
            }
        };
    }
}
