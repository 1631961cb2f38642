/*
 * Retrofit declarations for polling salvage records with a GET (extra headers passed as a map) and
 * for posting their outcome in a POST body. Both take the Authorization value ready-made from the
 * caller.
 */
package com.ke.crashly.globalinfo;

import com.ke.crashly.salvage.SalvageApi;
import com.ke.crashly.salvage.bean.RecordInfo;

import java.util.Map;

import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

/**
 * The monitoring gateway's log salvage records, signed in the Authorization header.
 */
public interface ApiService {

    @GET(SalvageApi.POLLING_URL)
    Call<RecordInfo> getRecord(@Header("Authorization") String authorization, @HeaderMap Map<String, String> headers);

    @POST(SalvageApi.REPORT_FINISHED_URL)
    Call<Object> postSalvageInfos(@Header("Authorization") String authorization, @Body RequestBody body);
}
