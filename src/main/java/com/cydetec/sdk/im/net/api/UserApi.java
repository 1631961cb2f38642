/*
 * Declares the user, account and organisation HTTP calls as a Retrofit interface whose methods
 * return RxJava Observables that run the request when subscribed. The relative paths resolve
 * against whatever base URL the Retrofit instance is built with. GET methods send their arguments
 * as query parameters and POST methods as form-encoded fields.
 */
package com.cydetec.sdk.im.net.api;

import com.cydetec.sdk.im.bean.BindPhoneResponse;
import com.cydetec.sdk.im.net.response.AccountConfigInfo;
import com.cydetec.sdk.im.net.response.AccountDetailInfo;
import com.cydetec.sdk.im.net.response.AccountListResponse;
import com.cydetec.sdk.im.net.response.AccountMenuResult;
import com.cydetec.sdk.im.net.response.BanResult;
import com.cydetec.sdk.im.net.response.BaseResponse;
import com.cydetec.sdk.im.net.response.BaseResponseInfo;
import com.cydetec.sdk.im.net.response.OrgResult;
import com.cydetec.sdk.im.net.response.UserDetailResult;
import com.cydetec.sdk.im.param.OauthInfo;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

@SuppressWarnings("unused")
public interface UserApi {
    /**
     * The ucids value is sent as one query string; fetchUserDetail and searchWorkmate both answer
     * with UserDetailResult.
     */
    @GET("user/detail/fetch")
    Observable<BaseResponse<UserDetailResult>> fetchUserDetail(@Query("ucids") String ucids);

    @GET("org/user/search")
    Observable<BaseResponse<UserDetailResult>> searchWorkmate(@Query("keyword") String keyword);

    /**
     * childOrgType is sent as its decimal text, e.g. child_org_type=2.
     */
    @GET("org/child/list")
    Observable<BaseResponse<OrgResult>> queryUserOrg(@Query("org_code") String orgCode,
                                                     @Query("child_org_type") int childOrgType,
                                                     @Query("city_code") String cityCode);

    @GET("menu/fetch")
    Observable<BaseResponse<AccountMenuResult>> fetchAccountMenuInfo(@Query("en_name") String enName);

    @GET("account/detail/fetch")
    Observable<BaseResponse<AccountDetailInfo>> fetchAccountDetail(@Query("account") String account);

    @GET("account/detail/list")
    Observable<BaseResponse<AccountListResponse>> fetchAccountList();

    @GET("account/list")
    Observable<BaseResponse<AccountConfigInfo>> syncAccountConfig();

    /**
     * Same response type as syncAccountConfig with only the path differing, so both can feed one
     * AccountConfigInfo handler.
     */
    @GET("v2/account/list")
    Observable<BaseResponse<AccountConfigInfo>> syncAccountConfigV2();

    @GET("ban/get")
    Observable<BaseResponse<BanResult>> queryUserBanStatus(@Query("ucids") String ucids);

    @FormUrlEncoded
    @POST("account/stickytop/set")
    Observable<BaseResponseInfo> setAccountStickytop(@Field("account") String account, @Field("status") int status);

    @FormUrlEncoded
    @POST("account/specialtone/set")
    Observable<BaseResponseInfo> setAccountSpecialtone(@Field("account") String account, @Field("status") int status);

    @FormUrlEncoded
    @POST("account/collapse/set")
    Observable<BaseResponseInfo> setAccountCollapse(@Field("account") String account, @Field("status") int status);

    /**
     * Unlike the other setters this returns the raw BaseResponse, so any data it carries is
     * untyped for the caller.
     */
    @FormUrlEncoded
    @POST("account/allowmsg/set")
    Observable<BaseResponse> setAccountAllowMsg(@Field("account") String account, @Field("status") int status);

    @FormUrlEncoded
    @POST("bind/phone")
    Observable<BaseResponse<BindPhoneResponse>> bindUserPhone(@Field("bind_ucid") String ucid, @Field("phone") String phone);

    /**
     * Returns an OauthInfo, the type whose token_type and access_token
     * IMUri.getMarsLongLinkIdentify joins into the long-link oauth_token.
     */
    @FormUrlEncoded
    @POST("oauth/refresh")
    Observable<BaseResponse<OauthInfo>> refreshOauth(@Field("refresh_token") String refreshToken);

    @FormUrlEncoded
    @POST("account/wechatpush/switch")
    Observable<BaseResponseInfo> setWechatBindding(@Field("account") String account, @Field("status") int status);

    @FormUrlEncoded
    @POST("menu/click")
    Observable<BaseResponseInfo> accountMenuClick(@Field("conv_id")long convId, @Field("ucid") String ucid, @Field("menu_type") String menuType, @Field("menu_key") String menuKey);
}
