// Replaces the http service library's plain-call adapter (outside library): retrofit2.Call results, each response shown to a callback first.
package com.cydetec.httpservice.adapter.callAdapter;

import com.cydetec.httpservice.adapter.ReportingCall;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Response;
import retrofit2.Retrofit;

public final class HttpCallAdapterFactory extends CallAdapter.Factory {
    public interface Callback {
        void onResponse(Response response);
    }

    private final Callback mCallback;

    private HttpCallAdapterFactory(Callback callback) {
        mCallback = callback;
    }

    public static HttpCallAdapterFactory create(Callback callback) {
        return new HttpCallAdapterFactory(callback);
    }

    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        if (getRawType(returnType) != Call.class || !(returnType instanceof ParameterizedType)) {
            return null;
        }
        final Type responseType = getParameterUpperBound(0, (ParameterizedType) returnType);
        return new CallAdapter<Object, Call<Object>>() {
            @Override
            public Type responseType() {
                return responseType;
            }

            @Override
            public Call<Object> adapt(Call<Object> call) {
                return mCallback == null ? call : new ReportingCall<>(call, mCallback::onResponse);
            }
        };
    }
}
