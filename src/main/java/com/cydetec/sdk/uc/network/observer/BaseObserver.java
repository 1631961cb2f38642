/*
 * Login's requests each wrap an anonymous CallBack in one of these and pass it to applySchedulers,
 * so both callbacks run on the main thread.
 */
package com.cydetec.sdk.uc.network.observer;

import com.cydetec.sdk.uc.R;
import com.cydetec.sdk.uc.network.base.BaseResponse;
import com.cydetec.sdk.uc.network.exception.ResponseException;
import com.cydetec.sdk.uc.util.ContextHolder;

import io.reactivex.observers.DisposableObserver;
import retrofit2.HttpException;

/**
 * Turns a reply into onSuccess, or a non-zero errno, an HTTP error or a network failure into
 * onFailure.
 */
public class BaseObserver<T> extends DisposableObserver<T> {

    public interface CallBack<T> {
        void onSuccess(T t);

        void onFailure(ResponseException e);
    }

    private final CallBack<T> mCallBack;

    public BaseObserver(CallBack<T> callBack) {
        mCallBack = callBack;
    }

    @Override
    public void onNext(T t) {
        // Only BaseResponse values are checked; any other type goes straight to onSuccess. A reply
        // with errno 5, for example, becomes onFailure with code 5 and the server's error text.
        if (t instanceof BaseResponse && ((BaseResponse<?>) t).errno != 0) {
            BaseResponse<?> response = (BaseResponse<?>) t;
            mCallBack.onFailure(new ResponseException(response.errno, response.error));
            return;
        }
        mCallBack.onSuccess(t);
    }

    @Override
    public void onError(Throwable e) {
        if (e instanceof HttpException) {
            // HTTP status errors keep their status, so a 404 reaches the caller as errorCode 404.
            mCallBack.onFailure(new ResponseException(((HttpException) e).code(), e.getMessage()));
        } else {
            // Any other error, such as a lost connection or an unreadable reply, becomes code -1
            // with a localized message. This needs ContextHolder.init to have run.
            mCallBack.onFailure(new ResponseException(-1, ContextHolder.getAppContext().getString(R.string.uc_login_net_error)));
        }
    }

    /**
     * Nothing to do here, because each reply has already been handled in onNext.
     */
    @Override
    public void onComplete() {
    }
}
