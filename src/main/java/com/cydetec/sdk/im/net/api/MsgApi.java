package com.cydetec.sdk.im.net.api;

import com.cydetec.sdk.im.bean.UniversalCardBean;
import com.cydetec.sdk.im.net.response.BaseResponse;
import com.cydetec.sdk.im.net.response.BaseResponseInfo;
import com.cydetec.sdk.im.net.response.MsgListResponse;
import com.cydetec.sdk.im.net.response.MsgResultInfo;
import com.cydetec.sdk.im.net.response.MsgSendResponse;
import com.cydetec.sdk.im.net.response.StrongeRemindOptionBean;
import com.cydetec.sdk.im.net.response.TimeConfigInfo;
import com.cydetec.sdk.im.net.response.UserConfigResponse;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import rx.Observable;

/**
 * Message paths, relative to the IM base URL. POSTs are form-encoded like ConvApi's. A request id
 * passed as the X-Request-Id parameter is also sent as the X-Request-Id header
 * (IMHeaderInterceptor).
 */
public interface MsgApi {
    /**
     * The messages after seq, oldest first, one page: {list:[{seq, msg, conv}], latest_seq,
     * max_history_seq, has_more}.
     */
    @GET("msg/sync")
    Observable<MsgListResponse> syncMsg(@Query("seq") int seq, @Query("trigger") String trigger,
                                        @Query("version") int version, @Query("X-Request-Id") String xRequestId);

    /**
     * First sync of an empty inbox: the newest page (rev_seq -1 means from the latest).
     */
    @GET("msg/revsync")
    Observable<MsgListResponse> revSyncMsg(@Query("rev_seq") int revSeq, @Query("seq") int seq,
                                           @Query("trigger") String trigger, @Query("version") int version,
                                           @Query("X-Request-Id") String xRequestId);

    /**
     * One conversation's history: at most limit messages sent before before_time, newest first;
     * list items carry seq 0 and msg.
     */
    @GET("msg/list")
    Observable<MsgListResponse> fetchConvMsgList(@Query("conv_id") long convId, @Query("limit") int limit,
                                                 @Query("before_time") long beforeTime);

    @GET("msg/detail")
    Observable<BaseResponse<MsgResultInfo>> fetchMsgDetail(@Query("conv_id") long convId, @Query("msg_id") long msgId);

    @FormUrlEncoded
    @POST("msg/send")
    Observable<MsgSendResponse> sendMsg(@Field("conv_id") long convId, @Field("msg_type") int msgType,
                                        @Field("msg_payload") String msgPayload, @Field("msg_local_id") long msgLocalId,
                                        @Field("msg_attr") String msgAttr, @Field("msg_summary") String msgSummary);

    /**
     * A command to the other members (not stored as a message); rcv_group names who receives it.
     */
    @FormUrlEncoded
    @POST("msg/cmd/send")
    Observable<MsgSendResponse> sendCommandMsg(@Field("conv_id") long convId, @Field("msg_id") long msgId,
                                               @Field("msg_type") int msgType, @Field("content") String content,
                                               @Field("rcv_group") String rcvGroup);

    @FormUrlEncoded
    @POST("msg/delivered")
    Observable<MsgSendResponse> sendMsgDeliveredTime(@Field("conv_id") long convId, @Field("delivered_time") long deliveredTime,
                                                     @Field("ext") String ext, @Field("rcv_group") String rcvGroup);

    @FormUrlEncoded
    @POST("msg/withdraw")
    Observable<BaseResponseInfo> withdrawMsg(@Field("conv_id") long convId, @Field("msg_id") long msgId);

    /**
     * Marks the conversation read up to msg_id.
     */
    @FormUrlEncoded
    @POST("msg/read")
    Observable<BaseResponseInfo> markRead(@Field("conv_id") long convId, @Field("msg_id") long msgId);

    /**
     * read_list: JSON [{"conv_id":..,"msg_id":..}, ...].
     */
    @FormUrlEncoded
    @POST("msg/batch/read")
    Observable<BaseResponseInfo> batchMarkRead(@Field("read_list") String readList);

    /**
     * Sends msg (a JSON {msg_type, msg_payload, ...}) to the users that token selects.
     */
    @FormUrlEncoded
    @POST("msg/broadcast")
    Observable<BaseResponse> broadcastMultiMsg(@Field("token") String token, @Field("msg") String msgJson,
                                               @Field("user_type") String userType);

    /**
     * What a universal card shows; url is the card's request scheme, already URL-encoded.
     */
    @GET("card/fetch")
    Observable<BaseResponse<UniversalCardBean>> fetchUniversalCard(@Query("conv_id") long convId, @Query("msg_id") long msgId,
                                                                   @Query(value = "url", encoded = true) String url);

    @GET("time/config")
    Observable<BaseResponse<TimeConfigInfo>> syncTimeConfig();

    @GET("user/config")
    Observable<UserConfigResponse> syncUserConfig(@Query("city_code") String cityCode);

    @GET("remind/option/get")
    Observable<BaseResponse<StrongeRemindOptionBean>> syncRemindOptionConfig();

    /**
     * strategy is the type of the chosen strategy; times are "HH:mm". Answers the stored options.
     */
    @FormUrlEncoded
    @POST("remind/option/set")
    Observable<BaseResponse<StrongeRemindOptionBean>> setRemindOptionConfig(@Field("switch_status") String switchStatus,
                                                                            @Field("current_conv_switch") String currentConvSwitch,
                                                                            @Field("strategy") String strategy,
                                                                            @Field("begin_time") String beginTime,
                                                                            @Field("end_time") String endTime);

    @POST("app/enter")
    Observable<BaseResponse> uploadAppEnterEvent();
}
