/*
 * Returns a bare WebInfoResult rather than a BaseResponse, so BaseObserver's errno check never
 * applies to it.
 */
package com.cydetec.sdk.uc.network.apis;

import com.cydetec.sdk.uc.beans.WebInfoResult;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 微博用户信息
 */
public interface WebInfoApi {
    @GET("2/users/show.json")
    Observable<WebInfoResult> getWbInfo(@Query("uid") String uid, @Query("access_token") String accessToken);
}
