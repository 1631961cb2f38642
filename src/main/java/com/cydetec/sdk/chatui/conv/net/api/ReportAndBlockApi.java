package com.cydetec.sdk.chatui.conv.net.api;

import com.cydetec.sdk.chatui.conv.chat.chatfunc.ChatFunctionItem;
import com.cydetec.sdk.chatui.conv.net.response.ChatFunctionInfo;
import com.cydetec.sdk.im.net.response.BaseResponse;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

/**
 * Blocking and reporting a user from a chat.
 */
public interface ReportAndBlockApi {

    /** op_type 1 blocks, 2 unblocks; the answer is the updated function item. */
    @FormUrlEncoded
    @POST("/user/block")
    Observable<BaseResponse<ChatFunctionItem>> blockUser(@Field("ucid") String ucid, @Field("op_type") int opType);

    @FormUrlEncoded
    @POST("/user/report")
    Observable<BaseResponse<ChatFunctionInfo>> reportUser(@Field("ucid") String ucid, @Field("type") String type,
                                                          @Field("state") int state);
}
