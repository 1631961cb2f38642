/*
 * Declares one Retrofit form POST that sets a user's remark. Its path has no leading slash, so
 * Retrofit appends it to the base URL's own path.
 */
package com.cydetec.sdk.chatui.conv.net.api;

import com.cydetec.sdk.im.net.response.BaseResponseInfo;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

public interface UserInfoApi {

    /**
     * 设置用户备注名
     */
    @FormUrlEncoded
    @POST("remark/set")
    Observable<BaseResponseInfo> setUserMark(@Field("remark_ucid") String remarkUcid,
                                             @Field("op_type") int opType,
                                             @Field("remark") String remark);
}
