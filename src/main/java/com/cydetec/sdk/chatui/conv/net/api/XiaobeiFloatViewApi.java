/*
 * A Retrofit endpoint, with no parameters, that fetches whether the assistant's floating button
 * shows and its settings.
 */
package com.cydetec.sdk.chatui.conv.net.api;

import com.cydetec.sdk.chatui.conv.net.response.XiaoBeiFloatViewConfig;
import com.cydetec.sdk.im.net.response.BaseResponse;

import retrofit2.http.GET;

import rx.Observable;

/**
 * The assistant's floating button of the conversation list.
 */
public interface XiaobeiFloatViewApi {

    @GET("/assistant/float/config")
    Observable<BaseResponse<XiaoBeiFloatViewConfig>> fetchXiaobeiFloatViewConfig();
}
