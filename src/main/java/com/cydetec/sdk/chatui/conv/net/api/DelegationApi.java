/*
 * Retrofit endpoints that read a conversation's delegation state for a message; the "type" call
 * also returns the delegation kinds on offer. Both answer with an rx Observable wrapped in
 * BaseResponse.
 */
package com.cydetec.sdk.chatui.conv.net.api;

import com.cydetec.sdk.chatui.conv.net.response.DelegationStatusBean;
import com.cydetec.sdk.chatui.conv.net.response.DelegationTypeBean;
import com.cydetec.sdk.im.net.response.BaseResponse;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Delegation of a conversation to a colleague.
 */
public interface DelegationApi {

    /**
     * Query parameters are conv_id and msg_id; the msg id is sent as a string.
     */
    @GET("/delegation/status")
    Observable<BaseResponse<DelegationStatusBean>> fetchDelegationStatus(@Query("conv_id") long convId,
                                                                         @Query("msg_id") String msgId);

    /**
     * Same parameters as the status call.
     */
    @GET("/delegation/type")
    Observable<BaseResponse<DelegationTypeBean>> fetchDelegationType(@Query("conv_id") long convId,
                                                                     @Query("msg_id") String msgId);
}
