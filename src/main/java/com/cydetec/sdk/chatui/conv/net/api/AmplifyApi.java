package com.cydetec.sdk.chatui.conv.net.api;

import com.cydetec.sdk.chatui.conv.net.response.ChatDataInfo;
import com.cydetec.sdk.im.net.response.BaseResponse;
import com.cydetec.sdk.im.net.response.BaseResponseInfo;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

/**
 * Amplified consultation.
 */
public interface AmplifyApi {

    /** Cancels the amplified consultation of a conversation. */
    @FormUrlEncoded
    @POST("/consult/amplify/cancel")
    Observable<BaseResponse<ChatDataInfo>> concelAmplify(@Field("conv_id") long convId);

    /** Picks one of the consultants who answered; the chat with them opens next. */
    @FormUrlEncoded
    @POST("/consult/amplify/choose")
    Observable<BaseResponseInfo> chooseConsult(@Field("conv_id") long convId, @Field("ucid") String ucid);
}
