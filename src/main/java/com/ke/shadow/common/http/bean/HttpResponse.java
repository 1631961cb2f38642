package com.ke.shadow.common.http.bean;

/**
 * A shadow server answer: error_code 200 carries data.
 */
public class HttpResponse<T> {
    public int error_code;
    public String error_msg;
    public T data;
}
