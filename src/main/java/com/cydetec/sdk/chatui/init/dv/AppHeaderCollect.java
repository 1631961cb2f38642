/*
 * Builds the headers that the dynamic-view library sends to the template server. They carry the
 * user agent, app id, device id and ucid taken from the IM parameters given at construction.
 */
package com.cydetec.sdk.chatui.init.dv;

import com.bk.dynamic.core.IHeaderCollect;
import com.cydetec.sdk.im.param.IMParam;

import java.util.HashMap;
import java.util.Map;

/**
 * Headers the card-template server gets from this app: who asks and from which app and device.
 */
public class AppHeaderCollect implements IHeaderCollect {

    private final IMParam mImParam;

    public AppHeaderCollect(IMParam imParam) {
        mImParam = imParam;
    }

    @Override
    public Map<String, String> getHeaders() {
        // A fresh map is built on each call, so the values are read from the parameters at request
        // time. A null field is sent as an empty string, so all four headers are always present.
        Map<String, String> headers = new HashMap<>();
        headers.put("User-Agent", mImParam.ua == null ? "" : mImParam.ua);
        headers.put("Cydetec-App-Id", mImParam.appId == null ? "" : mImParam.appId);
        headers.put("Cydetec-Device-Id", mImParam.deviceId == null ? "" : mImParam.deviceId);
        headers.put("Cydetec-Ucid", mImParam.ucid == null ? "" : mImParam.ucid);
        return headers;
    }
}
