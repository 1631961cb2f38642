package com.cydetec.sdk.chatui.conv.net.api;

import com.cydetec.sdk.chatui.conv.net.response.NotifyCallbackInfo;
import com.cydetec.sdk.im.net.response.BaseResponse;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

/**
 * Notices of the chat UI's server-driven parts.
 */
public interface UiControllerApi {

    /** Tells the server a UI part was used; the answer says what to show next. */
    @FormUrlEncoded
    @POST("/ui/notice/callback")
    Observable<BaseResponse<NotifyCallbackInfo>> uiCommandNotifyCallback(@Field("ui_model") String uiModel,
                                                                         @Field("url") String url);
}
