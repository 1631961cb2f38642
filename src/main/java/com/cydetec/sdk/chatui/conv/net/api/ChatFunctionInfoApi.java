package com.cydetec.sdk.chatui.conv.net.api;

import com.cydetec.sdk.chatui.conv.bean.TrackMsgUnReadBean;
import com.cydetec.sdk.chatui.conv.chat.msgtrack.MessageReadInfo;
import com.cydetec.sdk.chatui.conv.net.response.ChatFunctionInfo;
import com.cydetec.sdk.chatui.conv.net.response.ChatFunctionTimelyConfig;
import com.cydetec.sdk.im.net.response.BaseResponse;
import com.cydetec.sdk.im.net.response.BaseResponseInfo;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Chat functions that call the server directly.
 */
public interface ChatFunctionInfoApi {

    /** Marks a sent message as urgent so the peer is alerted. */
    @FormUrlEncoded
    @POST("/msg/urgent/send")
    Observable<BaseResponseInfo> sendEmergencyMessage(@Field("conv_id") long convId, @Field("msg_id") long msgId);

    /** The conversation's function menus (quick bar and more-functions panel). */
    @GET("/conv/menu/get")
    Observable<BaseResponse<ChatFunctionInfo>> queryChatFunctionInfo(@Query("conv_id") long convId, @Query("port") String port,
                                                                     @Query("independent") int independent);

    /** The conversation's switches that can change at any time: voice, video, emoticons, urgent. */
    @GET("/conv/config/timely")
    Observable<BaseResponse<ChatFunctionTimelyConfig>> queryChatFunctionimelyConfig(@Query("conv_id") long convId);

    /** How many have read a receipt message and how many not. */
    @GET("/msg/receipt/count")
    Observable<BaseResponse<TrackMsgUnReadBean>> queryReceiptCount(@Query("conv_id") long convId, @Query("msg_id") long msgId);

    /** Who read a receipt message and who not. */
    @GET("/msg/receipt/members")
    Observable<BaseResponse<MessageReadInfo>> queryReceiptMembers(@Query("conv_id") long convId, @Query("msg_id") long msgId);
}
