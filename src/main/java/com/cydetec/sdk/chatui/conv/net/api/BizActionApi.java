package com.cydetec.sdk.chatui.conv.net.api;

import com.cydetec.sdk.chatui.conv.bean.BizActionResult;
import com.cydetec.sdk.im.net.response.BaseResponse;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

/**
 * Card button actions sent to the business server.
 */
public interface BizActionApi {

    /** Sends a card button's url (already encoded); the answer may name a scheme to run. */
    @FormUrlEncoded
    @POST("/card/action/send")
    Observable<BaseResponse<BizActionResult>> sendAction(@Field("conv_id") long convId,
                                                         @Field(value = "url", encoded = true) String url);
}
