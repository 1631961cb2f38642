/*
 * Wraps an IM callback so that results reach the page only while its activity is usable.
 * onResponse and onError forward to the subclass's Impl methods only when getActivity returns an
 * activity that is neither finishing nor destroyed. In any other case the result is dropped
 * silently and neither Impl method runs.
 */
package com.cydetec.sdk.chatui.conv.chat;

import android.app.Activity;

import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.exception.IMException;

/**
 * An IM callback that reaches its page only while the page's activity is alive.
 */
public abstract class LifecycleCallbackListener<T> implements CallBackListener<T> {

    /** The page the answer is for. */
    public interface IGetActivityCallback {
        Activity getActivity();
    }

    private final IGetActivityCallback mCallback;

    public LifecycleCallbackListener(IGetActivityCallback callback) {
        mCallback = callback;
    }

    /**
     * Runs on the thread that delivers onResponse, and only after the liveness check passes.
     */
    public abstract void onResponseImpl(T response);

    public abstract void onErrorImpl(IMException e);

    @Override
    public void onResponse(T response) {
        if (isAlive()) {
            onResponseImpl(response);
        }
    }

    @Override
    public void onError(IMException e) {
        if (isAlive()) {
            onErrorImpl(e);
        }
    }

    private boolean isAlive() {
        Activity activity = mCallback.getActivity();
        // The activity is checked again on every delivery, because it may finish after the request
        // starts.
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }
}
