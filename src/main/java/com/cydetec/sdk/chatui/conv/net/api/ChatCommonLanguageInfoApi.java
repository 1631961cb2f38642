/*
 * Declares the Retrofit HTTP endpoints for a user's saved phrases. The version-one calls are keyed
 * by conversation id and port, and they create, update, remove, pin and list phrases. The
 * version-two calls manage phrases inside named groups, and the groups themselves. Each method
 * returns an RxJava Observable of either a plain BaseResponseInfo or a BaseResponse that wraps the
 * returned bean. The request is made when that Observable is subscribed. Every path begins with a
 * slash, so Retrofit resolves it from the base URL's host root and drops any path on the base URL.
 */
package com.cydetec.sdk.chatui.conv.net.api;

import com.cydetec.sdk.chatui.conv.chat.commonlanguage.CommonLanguageInfo;
import com.cydetec.sdk.chatui.conv.chat.commonlanguage.CommonLanguageItem;
import com.cydetec.sdk.chatui.conv.chat.commonlanguage.v2.CommonLanguageGroupItem;
import com.cydetec.sdk.chatui.conv.chat.commonlanguage.v2.CommonLanguageGroupListBean;
import com.cydetec.sdk.chatui.conv.chat.commonlanguage.v2.CommonLanguageItemListBean;
import com.cydetec.sdk.im.net.response.BaseResponse;
import com.cydetec.sdk.im.net.response.BaseResponseInfo;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface ChatCommonLanguageInfoApi {

    @FormUrlEncoded
    @POST("/user/phrase/stickytop")
    Observable<BaseResponse<CommonLanguageInfo>> stickytopExpression(@Field("conv_id") String conv_id,
                                                                     @Field("port") String port,
                                                                     @Field("phrase") String phrase,
                                                                     @Field("id") String id,
                                                                     @Field("op_type") String op_type);

    @FormUrlEncoded
    @POST("/user/phrase/create")
    Observable<BaseResponseInfo> addUsefulExpression(@Field("conv_id") String conv_id,
                                                     @Field("port") String port,
                                                     @Field("phrase") String phrase);

    @FormUrlEncoded
    @POST("/user/phrase/update")
    Observable<BaseResponseInfo> setUsefulExpression(@Field("conv_id") String conv_id,
                                                     @Field("port") String port,
                                                     @Field("phrase") String phrase,
                                                     @Field("id") String id);

    /**
     * The ids go as a single string field, so the caller must already have joined several ids into
     * it.
     */
    @FormUrlEncoded
    @POST("/user/phrase/remove")
    Observable<BaseResponseInfo> delUsefulExpression(@Field("conv_id") String conv_id,
                                                     @Field("port") String port,
                                                     @Field("ids") String ids);

    /**
     * X-Request-Id is sent as a query parameter, not as an HTTP header, and a null value is left
     * out of the URL.
     */
    @GET("/user/phrase/list")
    Observable<BaseResponse<CommonLanguageInfo>> checkUsefulExpression(@Query("conv_id") String conv_id,
                                                                       @Query("port") String port,
                                                                       @Query("X-Request-Id") String requestId);

    /**
     * Here conv_id is a long rather than a String, so it is always written into the query string
     * and cannot be left out by passing null.
     */
    @GET("/v2/user/phrase/list")
    Observable<BaseResponse<CommonLanguageItemListBean>> checkUsefulExpressionByGroup(@Query("group_id") String groupId,
                                                                                      @Query("conv_id") long convId,
                                                                                      @Query("port") String port);

    /**
     * Returns the created CommonLanguageItem, while the matching update and manage calls return
     * only a status response.
     */
    @FormUrlEncoded
    @POST("/v2/user/phrase/create")
    Observable<BaseResponse<CommonLanguageItem>> addUsefulExpressionInGroup(@Field("group_id") String groupId,
                                                                            @Field("phrase") String phrase);

    @FormUrlEncoded
    @POST("/v2/user/phrase/update")
    Observable<BaseResponseInfo> setUsefulExpressionInGroup(@Field("id") String id,
                                                            @Field("phrase") String phrase,
                                                            @Field("group_id") String groupId);

    /**
     * Deletions and the new ordering for one group travel in a single request, each as one string
     * field.
     */
    @FormUrlEncoded
    @POST("/v2/user/phrase/manage")
    Observable<BaseResponseInfo> manageUsefulExpressionInGroup(@Field("group_id") String groupId,
                                                               @Field("delete_ids") String delete_ids,
                                                               @Field("new_order") String newOrder);

    /**
     * Takes no parameters, so unlike the phrase list calls it is not scoped by conversation id or
     * port.
     */
    @GET("/v2/user/phrase/group/list")
    Observable<BaseResponse<CommonLanguageGroupListBean>> getPhraseGroupList();

    @FormUrlEncoded
    @POST("/v2/user/phrase/group/update")
    Observable<BaseResponseInfo> updateUsefulExpressionGroup(@Field("id") String id,
                                                             @Field("name") String groupName);

    @FormUrlEncoded
    @POST("/v2/user/phrase/group/create")
    Observable<BaseResponse<CommonLanguageGroupItem>> addUsefulExpressionGroup(@Field("name") String groupName);

    /**
     * Sends group deletions and reordering together, like manageUsefulExpressionInGroup but
     * without a group id.
     */
    @FormUrlEncoded
    @POST("/v2/user/phrase/group/manage")
    Observable<BaseResponseInfo> manageUsefulExpressionGroup(@Field("delete_ids") String delete_ids,
                                                             @Field("new_order") String newOrder);
}
