package com.cydetec.sdk.chatui.init.dv;

import com.bk.dynamic.util.JsonUtil;

/**
 * The dynamic-view library's JSON goes through the chat UI's Gson.
 */
public class AppJsonProcess implements JsonUtil.OnJsonProcess {

    @Override
    public String toJson(Object object) {
        return com.cydetec.sdk.chatui.util.JsonUtil.toJson(object);
    }

    @Override
    public <T> T fromJson(String json, Class<T> clazz) {
        return com.cydetec.sdk.chatui.util.JsonUtil.fromJson(json, clazz);
    }
}
