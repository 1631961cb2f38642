package com.cydetec.sdk.im.exception;

/**
 * The error handed to CallBackListener.onError: a server error text or the failure underneath.
 */
public class IMException extends Exception {
    public IMException() {
    }

    public IMException(String message) {
        super(message);
    }

    public IMException(Throwable cause) {
        super(cause);
    }
}
