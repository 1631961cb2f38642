/*
 * Retrofit service for generic forwarded requests: most calls take a full URL at runtime, and
 * every call yields the response body as a Gson JsonObject inside an RxJava Observable.
 */
package com.prirevio.apartment.saas.net;

import com.google.gson.JsonObject;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface FlutterApi {

    @GET
    Observable<JsonObject> get(@Url String url, @QueryMap Map<String, Object> params);

    @FormUrlEncoded
    @POST
    Observable<JsonObject> postForm(@Url String url, @FieldMap Map<String, Object> params);

    /**
     * The header fixes the content type, so the caller must serialize the JSON body itself.
     */
    @Headers({"Content-Type: application/json"})
    @POST
    Observable<JsonObject> postJson(@Url String url, @Body RequestBody params);

    /**
     * Unlike the other calls, this one has a fixed relative path that is resolved against the
     * service's base URL.
     */
    @Multipart
    @POST("upload/file")
    Observable<JsonObject> uploadNoteImage(@Part MultipartBody.Part part);

}
