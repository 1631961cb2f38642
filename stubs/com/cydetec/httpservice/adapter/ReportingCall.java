// Part of the http service library replacement (outside library): a Call that shows each response to a listener before its caller.
package com.cydetec.httpservice.adapter;

import java.io.IOException;

import okhttp3.Request;
import okio.Timeout;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class ReportingCall<T> implements Call<T> {
    public interface Listener {
        void onResponse(Response<?> response);
    }

    private final Call<T> mCall;
    private final Listener mListener;

    public ReportingCall(Call<T> call, Listener listener) {
        mCall = call;
        mListener = listener;
    }

    @Override
    public Response<T> execute() throws IOException {
        Response<T> response = mCall.execute();
        mListener.onResponse(response);
        return response;
    }

    @Override
    public void enqueue(final Callback<T> callback) {
        mCall.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                mListener.onResponse(response);
                callback.onResponse(ReportingCall.this, response);
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                callback.onFailure(ReportingCall.this, t);
            }
        });
    }

    @Override
    public boolean isExecuted() {
        return mCall.isExecuted();
    }

    @Override
    public void cancel() {
        mCall.cancel();
    }

    @Override
    public boolean isCanceled() {
        return mCall.isCanceled();
    }

    @Override
    public Call<T> clone() {
        return new ReportingCall<>(mCall.clone(), mListener);
    }

    @Override
    public Request request() {
        return mCall.request();
    }

    @Override
    public Timeout timeout() {
        return mCall.timeout();
    }
}
