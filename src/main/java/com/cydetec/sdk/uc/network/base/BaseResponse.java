package com.cydetec.sdk.uc.network.base;

/**
 * 登录服务的统一返回 {errno, error, data}，errno 为 0 表示成功
 */
public class BaseResponse<T> {
    public int errno;
    public String error;
    public T data;
}
