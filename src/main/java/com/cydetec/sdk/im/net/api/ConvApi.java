/*
 * Declares the conversation endpoints of the IM chat server as a Retrofit interface, which
 * IMNetManager builds on the chat Retrofit and returns from getConvApi. Each method returns an
 * RxJava 1 Observable, so a request is made only once it is subscribed. The request then passes
 * through the shared header interceptor, which adds every query parameter or form field declared
 * here to the request signature. Several server paths serve more than one method, told apart only
 * by which fields are sent; conv/members/list is one of them, and the short flag selects its
 * id-only form.
 */
package com.cydetec.sdk.im.net.api;

import com.cydetec.sdk.im.bean.AccuseConfigResultBean;
import com.cydetec.sdk.im.net.response.BaseResponse;
import com.cydetec.sdk.im.net.response.BaseResponseInfo;
import com.cydetec.sdk.im.net.response.ConvConfigInfo;
import com.cydetec.sdk.im.net.response.ConvConfigList;
import com.cydetec.sdk.im.net.response.ConvDetailResponse;
import com.cydetec.sdk.im.net.response.ConvInfoResult;
import com.cydetec.sdk.im.net.response.ConvListResponse;
import com.cydetec.sdk.im.net.response.ConvMemberListResponse;
import com.cydetec.sdk.im.net.response.ConvShareResult;
import com.cydetec.sdk.im.net.response.CreateConvPreCheckResult;
import com.cydetec.sdk.im.net.response.DisturbListResult;
import com.cydetec.sdk.im.net.response.GroupConvConfig;

import org.json.JSONArray;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Paths are relative to the chat base URL set in IMNetManager.init, so none of them starts with a
 * slash.
 */
public interface ConvApi {

    // 查询会话配置
    @GET("conv/config/get")
    Observable<BaseResponse<ConvConfigInfo>> fetchConvConfigInfo(@Query("conv_id") long conversationId);

    /**
     * Takes no parameters, so only the fixed headers go into this request's signature; the same
     * holds for the accuse-config and no-disturb list calls.
     */
    @GET("conv/config/list")
    Observable<BaseResponse<ConvConfigList>> syncConvConfigList();

    @GET("user/conv/list")
    Observable<ConvListResponse> getConvList(@Query("offset") int offset, @Query("limit") int limit);

    /**
     * Returns ConvDetailResponse directly rather than a BaseResponse wrapper, as createConv also
     * does.
     */
    @GET("conv/detail/fetch")
    Observable<ConvDetailResponse> fetchConvDetail(@Query("conv_id") long conversationId);

    /**
     * Retrofit leaves out a form field whose value is null. A caller with no risk or pass data can
     * pass null, and those fields are then neither sent nor signed.
     */
    @FormUrlEncoded
    @POST("conv/create")
    Observable<ConvDetailResponse> createConv(@Field("members") String member, @Field("conv_type") int convType, @Field("risk_uuid") String riskId, @Field("pass_scene_id") String scene, @Field("pass_token") String token);

    /**
     * msg_attr and env_info are raw strings, so the caller must serialize them before the call.
     */
    @FormUrlEncoded
    @POST("conv/create/precheck")
    Observable<BaseResponse<CreateConvPreCheckResult>> createConvPreCheck(@Field("members") String member, @Field("conv_type") int convType, @Field("env_info") String envInfo, @Field("biz_check_res") int bizCheckResult, @Field("msg_attr") String msgAttr);

    @FormUrlEncoded
    @POST("conv/enter")
    Observable<BaseResponseInfo> enterConv(@Field("conv_id") long convId, @Field("msg_attr") String msgAttr);

    @FormUrlEncoded
    @POST("conv/title/set")
    Observable<BaseResponseInfo> setConvTitle(@Field("conv_id") long convId, @Field("title") String convTitle); // 实际上就是改群名

    /**
     * The conversation id is a String here and in historyDelConv, but a long in the other calls.
     * Only the Java type differs; a decimal id is sent as the same form text.
     */
    @FormUrlEncoded
    @POST("conv/delete")
    Observable<BaseResponseInfo> delConv(@Field("conv_id") String convId);

    @FormUrlEncoded
    @POST("conv/dismiss")
    Observable<BaseResponseInfo> dismissConv(@Field("conv_id") long convId);

    /**
     * This path serves three methods: both delConvMembers overloads send del_members, and
     * addConvMembers sends add_members.
     */
    @FormUrlEncoded
    @POST("conv/members/modify")
    Observable<BaseResponseInfo> delConvMembers(@Field("conv_id") long convId, @Field("del_members") String members);

    /**
     * Same as the overload above, plus a new_admin field.
     */
    @FormUrlEncoded
    @POST("conv/members/modify")
    Observable<BaseResponseInfo> delConvMembers(@Field("conv_id") long convId, @Field("del_members") String members, @Field("new_admin") String newAdmin);

    @FormUrlEncoded
    @POST("conv/leave")
    Observable<BaseResponseInfo> leaveConv(@Field("conv_id") long convId);

    @FormUrlEncoded
    @POST("conv/members/modify")
    Observable<BaseResponseInfo> addConvMembers(@Field("conv_id") long convId, @Field("add_members") String members);

    @FormUrlEncoded
    @POST("conv/history/delete")
    Observable<BaseResponseInfo> historyDelConv(@Field("conv_id") String convId);

    @FormUrlEncoded
    @POST("stickytop/set")
    Observable<BaseResponseInfo> setConvStickyTop(@Field("conv_id") long convId, @Field("op_type") int opType);

    /**
     * op_type is a long here but an int in setConvStickyTop and setDisturb. In every case it is
     * sent as its decimal text.
     */
    @FormUrlEncoded
    @POST("important/conv/set")
    Observable<BaseResponseInfo> setConvImportantStatus(@Field("conv_id") long convId, @Field("op_type") long opType);

    // 查询会话成员列表  返回用户id
    @GET("conv/members/list")
    Observable<ConvMemberListResponse> fetchConvMemberIdList(@Query("conv_id") long convId, @Query("offset") int offset, @Query("limit") int limit, @Query("short") int shortFlag);

    // 查询会话成员列表  返回用户详情
    @GET("conv/members/list")
    Observable<ConvMemberListResponse> fetchConvMemberList(@Query("conv_id") long convId, @Query("offset") int offset, @Query("limit") int limit);

    @FormUrlEncoded
    @POST("conv/admin/set")
    Observable<BaseResponseInfo> setConvAdmin(@Field("conv_id") long convId, @Field("admin") String admin);

    @FormUrlEncoded
    @POST("conv/accuse")
    Observable<BaseResponseInfo> accuseConvUser(@Field("conv_id") long convId, @Field("accuse_information") String accuseInformation);

    @FormUrlEncoded
    @POST("conv/group/members/ban")
    Observable<BaseResponseInfo> banOrNotBanConvMembers(@Field("conv_id") long convId, @Field("ucids") JSONArray ucids, @Field("op_type") int opType);

    @GET("conv/group/config")
    Observable<BaseResponse<GroupConvConfig>> fetchGroupConvConfig(@Query("conv_id") long convId);

    @GET("conv/share")
    Observable<BaseResponse<ConvShareResult>> fetchGroupConvShareInfo(@Query("conv_id") long convId);

    /**
     * conv/join serves both join methods. The invitation-card variant also sends conv_id,
     * share_ucid and ts alongside sign and source, and all of these are signed.
     */
    @FormUrlEncoded
    @POST("conv/join")
    Observable<BaseResponse<ConvInfoResult>> joinGroupConvByQrcode(@Field("sign") String sign, @Field("source") String source);

    @FormUrlEncoded
    @POST("conv/join")
    Observable<BaseResponse<ConvInfoResult>> joinGroupConvByInvitationCard(@Field("conv_id") long convId, @Field("share_ucid") String shareUcid, @Field("ts") long ts, @Field("sign") String sign, @Field("source") String source);

    @GET("conv/accuse/config")
    Observable<BaseResponse<AccuseConfigResultBean>> getConvAccuseConfig();

    @FormUrlEncoded
    @POST("nodisturb/set")
    Observable<BaseResponseInfo> setDisturb(@Field("conv_id") long convId, @Field("op_type") int opType); //设置会话免打扰

    @GET("nodisturb/list")
    Observable<BaseResponse<DisturbListResult>> fetchDisturbList(); //查询设置了免打扰的会话列表


}
