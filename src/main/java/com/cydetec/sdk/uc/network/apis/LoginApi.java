/*
 * Retrofit description of the login service's endpoints. Each path is relative to the base URL
 * that LoginNetWrokManager supplies. POST calls take a JSON body such as JsonParamsBuilder builds;
 * GET calls pass their values as query parameters. Every call returns an RxJava Observable of the
 * BaseResponse envelope, so BaseObserver can turn a non-zero errno into a failure.
 */
package com.cydetec.sdk.uc.network.apis;

import com.cydetec.sdk.uc.beans.AuthTokenResult;
import com.cydetec.sdk.uc.beans.InitialResult;
import com.cydetec.sdk.uc.beans.LoginResult;
import com.cydetec.sdk.uc.beans.PasswordInitResult;
import com.cydetec.sdk.uc.beans.PasswordResult;
import com.cydetec.sdk.uc.beans.QrCodeBindResult;
import com.cydetec.sdk.uc.beans.QrCodeConfirmResult;
import com.cydetec.sdk.uc.beans.QueryQrCodeStateResult;
import com.cydetec.sdk.uc.beans.SmsResult;
import com.cydetec.sdk.uc.network.base.BaseResponse;

import io.reactivex.Observable;
import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 登录服务接口
 */
public interface LoginApi {
    /**
     * Called by Login.logIn; its data fills ConfigManagerImp through updateCfg.
     */
    @POST("uc/authn/initialize")
    Observable<BaseResponse<InitialResult>> initialize(@Body RequestBody body);

    @POST("uc/authn/password/initialize")
    Observable<BaseResponse<PasswordInitResult>> pwdInitialize(@Body RequestBody body);

    @POST("uc/authn/sms")
    Observable<BaseResponse<SmsResult>> querySms(@Body RequestBody body);

    @POST("uc/authn/login")
    Observable<BaseResponse<LoginResult>> login(@Body RequestBody body);

    @POST("uc/authn/password/reset")
    Observable<BaseResponse<PasswordResult>> resetPassword(@Body RequestBody body);

    /**
     * Data is typed as Object because Login.logOut only looks at whether the call succeeded.
     */
    @POST("uc/authn/logout")
    Observable<BaseResponse<Object>> logout(@Body RequestBody body);

    /**
     * One of only two calls here that send query parameters rather than a JSON body; the other is
     * queryQrCodeState.
     */
    @GET("uc/authn/third-party/token")
    Observable<BaseResponse<AuthTokenResult>> thirdPartToken(@Query("code") String code,
                                                             @Query("business") String business,
                                                             @Query("plat") String plat);

    @GET("uc/qrcode/state")
    Observable<BaseResponse<QueryQrCodeStateResult>> queryQrCodeState(@Query("key") String key);

    @POST("uc/qrcode/bind")
    Observable<BaseResponse<QrCodeBindResult>> qrCodeBind(@Body RequestBody body);

    @POST("uc/qrcode/confirm")
    Observable<BaseResponse<QrCodeConfirmResult>> qrCodeConfirm(@Body RequestBody body);
}
