package com.ke.crashly.uploadView.network;

import com.ke.crashly.uploadView.network.bean.HttpsRespons;

import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;
import rx.Observable;

/**
 * Asks the monitoring gateway for a salvage record id, signed in the Authorization header.
 */
public interface LjLogApiService {

    @POST(LjLogApi.GETRECORDID_URL)
    Observable<HttpsRespons> getConfig(@Header("Authorization") String authorization, @Body RequestBody body);
}
