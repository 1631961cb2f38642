/*
 * Error handed to callbacks. Besides errno and -1, BaseObserver also puts HTTP status codes here,
 * in fields read directly.
 */
package com.cydetec.sdk.uc.network.exception;

/**
 * 接口错误：服务端 errno/error，或网络异常(-1)
 */
public class ResponseException extends Exception {
    public final int errorCode;
    public final String errorMsg;

    public ResponseException(int errorCode, String errorMsg) {
        super(errorMsg);
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }
}
