package com.ke.control.http;

import com.google.gson.JsonObject;
import com.ke.shadow.common.http.bean.HttpResponse;

import java.util.HashMap;

import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.POST;
import rx.Observable;

/**
 * The shadow server's cloud config: each feature's config by its key.
 */
public interface LJCloudControlApiService {

    @POST("config/control/getConfig")
    Observable<HttpResponse<HashMap<String, JsonObject>>> getConfig(@Body RequestBody body);
}
