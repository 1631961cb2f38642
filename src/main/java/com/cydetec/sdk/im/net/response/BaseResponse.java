/*
 * Adds a typed data payload to the errno and error envelope, so one class serves every answer
 * shape.
 */
package com.cydetec.sdk.im.net.response;

public class BaseResponse<T> extends BaseResponseInfo {
    public T data;
}
