package com.cydetec.sdk.chatui.conv.net.api;

import com.cydetec.sdk.chatui.conv.net.response.CustomerTagInfo;
import com.cydetec.sdk.im.net.response.BaseResponse;
import com.cydetec.sdk.im.net.response.BaseResponseInfo;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import rx.Observable;

/**
 * Tags a user puts on a customer.
 */
public interface CustomerTagApi {
    @GET("/customer/tag/get")
    Observable<BaseResponse<CustomerTagInfo>> fetchCustomerTags(@Query("customer_ucid") String customerUcid);

    /** Replaces the customer's tags; tags is a JSON array of strings. */
    @FormUrlEncoded
    @POST("/customer/tag/set")
    Observable<BaseResponseInfo> setCustomerTags(@Field("customer_ucid") String customerUcid,
                                                 @Field("conv_id") long convId,
                                                 @Field("tags") String tags);
}
