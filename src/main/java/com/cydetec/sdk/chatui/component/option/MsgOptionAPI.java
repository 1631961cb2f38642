package com.cydetec.sdk.chatui.component.option;

import com.cydetec.sdk.chatui.component.option.bean.DiagnoseTextAndImgBean;
import com.cydetec.sdk.chatui.component.option.bean.PingValueBean;
import com.cydetec.sdk.chatui.component.option.bean.TtsConfigBean;
import com.cydetec.sdk.chatui.component.option.bean.WeChatSettingsBean;
import com.cydetec.sdk.chatui.conv.bean.AccountRemindOptionsBean;
import com.cydetec.sdk.chatui.conv.bean.AiReplyBean;
import com.cydetec.sdk.chatui.conv.bean.AutoReplyBean;
import com.cydetec.sdk.chatui.conv.bean.ReceiveAutoReplyConfigBean;
import com.cydetec.sdk.im.net.response.BaseResponse;
import com.cydetec.sdk.im.net.response.BaseResponseInfo;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import rx.Observable;

/**
 * Message option paths, relative to the IM base URL; switches are 1 on, 0 off.
 */
public interface MsgOptionAPI {

    /**
     * Whether the user receives other users' auto replies.
     */
    @GET("option/autoreply/receive")
    Observable<BaseResponse<ReceiveAutoReplyConfigBean>> queryReceiveAutoReply();

    @FormUrlEncoded
    @POST("option/autoreply/receive/set")
    Observable<BaseResponseInfo> setReceiveAutoReply(@Field("receive_peer_message") int receivePeerMessage);

    @GET("option/autoreply")
    Observable<BaseResponse<AutoReplyBean>> queryAutoReply();

    /**
     * The user's auto reply: on or off, after wait minutes and wait_sec seconds, the text.
     */
    @FormUrlEncoded
    @POST("option/autoreply/set")
    Observable<BaseResponseInfo> setAutoReply(@Field("enable") int enable, @Field("wait") int wait,
                                              @Field("content") String content, @Field("wait_sec") int waitSec);

    @GET("option/aireply")
    Observable<BaseResponse<AiReplyBean>> queryAiReply();

    /**
     * The robot reply at night (enable) and in the daytime (daytime_enable).
     */
    @FormUrlEncoded
    @POST("option/aireply/set")
    Observable<BaseResponseInfo> setAiReply(@Field("enable") int enable, @Field("daytime_enable") int daytimeEnable);

    /**
     * When official-account messages remind: days and time window.
     */
    @GET("option/oaremind")
    Observable<BaseResponse<AccountRemindOptionsBean>> queryOARemindOptions();

    @GET("option/tts")
    Observable<BaseResponse<TtsConfigBean>> getTtsConfig();

    /**
     * Answers the stored text-to-speech settings.
     */
    @FormUrlEncoded
    @POST("option/tts/set")
    Observable<BaseResponse<TtsConfigBean>> setTtsConfig(@Field("switch_status") int switchStatus,
                                                         @Field("begin_time") String beginTime,
                                                         @Field("end_time") String endTime);

    @GET("option/ping/config")
    Observable<BaseResponse<PingValueBean>> getPingValueConfig();

    /**
     * The user's notification settings of the third-party messenger.
     */
    @GET("option/wechat/settings")
    Observable<BaseResponse<WeChatSettingsBean>> sycWeChatSettingsConfig(@Query("ucid") String ucid, @Query("type") int type);

    @GET("option/diagnose/text")
    Observable<BaseResponse<DiagnoseTextAndImgBean>> getDiagnoseTextAndImg();

    /**
     * Asks the server to push a test message for the app state (0 in use, 1 closed, 2 in the
     * background), sent at send_time ("yyyy-MM-dd HH:mm:ss").
     */
    @FormUrlEncoded
    @POST("option/diagnose/mock")
    Observable<BaseResponseInfo> sendMockMsg(@Field("app_status") int appStatus, @Field("send_time") String sendTime);
}
