package com.cydetec.sdk.im;

import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.exception.IMException;
import com.cydetec.sdk.im.net.response.BaseResponseInfo;
import com.cydetec.sdk.im.util.IMExecutor;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.exceptions.Exceptions;

/**
 * Runs an IM call on the IM threads and hands its result to a CallBackListener (which may be
 * null) on the main thread.
 */
class CallBackSubscriber<T> extends Subscriber<T> {
    private final CallBackListener<T> mCallBackListener;

    private CallBackSubscriber(CallBackListener<T> callBackListener) {
        mCallBackListener = callBackListener;
    }

    static <T> Subscription subscribe(Observable<T> observable, CallBackListener<T> callBackListener) {
        return observable.subscribeOn(IMExecutor.getIMScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallBackSubscriber<>(callBackListener));
    }

    /**
     * The answer when the server took the request; otherwise the error (server text) is thrown.
     */
    static <R extends BaseResponseInfo> R check(R response) {
        if (response == null) {
            throw Exceptions.propagate(new IMException("empty answer"));
        }
        if (response.errno != 0) {
            throw Exceptions.propagate(new IMException(response.error));
        }
        return response;
    }

    @Override
    public void onNext(T t) {
        if (mCallBackListener != null) {
            mCallBackListener.onResponse(t);
        }
    }

    @Override
    public void onError(Throwable e) {
        if (mCallBackListener != null) {
            if (!(e instanceof IMException) && e.getCause() instanceof IMException) {
                e = e.getCause();
            }
            mCallBackListener.onError(e instanceof IMException ? (IMException) e : new IMException(e));
        }
    }

    @Override
    public void onCompleted() {
    }
}
