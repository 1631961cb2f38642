/*
 * Serializes a parameter map with Gson into a UTF-8 JSON body, so nested maps such as a request's
 * context become nested JSON objects.
 */
package com.cydetec.sdk.uc.network.utils;

import com.google.gson.Gson;

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 请求参数 map 转 JSON 请求体
 */
public class JsonParamsBuilder {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final Gson GSON = new Gson();

    public static RequestBody buildParams(Map<String, ?> params) {
        return RequestBody.create(GSON.toJson(params), JSON);
    }
}
