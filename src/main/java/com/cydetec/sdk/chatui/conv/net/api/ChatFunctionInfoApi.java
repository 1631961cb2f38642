package com.cydetec.sdk.chatui.conv.net.api;

import com.cydetec.sdk.im.net.response.BaseResponseInfo;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

/**
 * Chat functions that call the server directly.
 */
public interface ChatFunctionInfoApi {

    /** Marks a sent message as urgent so the peer is alerted. */
    @FormUrlEncoded
    @POST("/msg/urgent/send")
    Observable<BaseResponseInfo> sendEmergencyMessage(@Field("conv_id") long convId, @Field("msg_id") long msgId);
}
