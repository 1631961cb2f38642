package com.cydetec.sdk.im.callback;

/**
 * A callback that is also told of the steps of a message send (file upload progress).
 */
public interface CallBackWithEventListener<T> extends CallBackListener<T> {

    enum MessageProcessEvent {
        /** Upload progress; the first argument is the percentage (Integer). */
        UPLOAD_PROGRESS,
        UPLOAD_SUCCESS,
        UPLOAD_FAILED
    }

    void onProcessMessageEvent(MessageProcessEvent event, Object... os);
}
