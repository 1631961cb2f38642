/*
 * A Retrofit endpoint that fetches the server-driven blocks of the conversation list for one
 * screen position.
 */
package com.cydetec.sdk.chatui.conv.net.api;

import com.cydetec.sdk.chatui.conv.net.response.PartialUIConfigInfo;
import com.cydetec.sdk.im.net.response.BaseResponse;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Server-driven parts of the conversation list.
 */
public interface PartialUIConfigApi {

    /**
     * The position string is sent as the query parameter; the answer lists the named items.
     */
    @GET("/ui/partial/config")
    Observable<BaseResponse<PartialUIConfigInfo>> getModelByPosition(@Query("position") String position);
}
