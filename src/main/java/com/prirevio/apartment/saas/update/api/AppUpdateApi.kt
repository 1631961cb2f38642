package com.prirevio.apartment.saas.update.api

import com.prirevio.apartment.saas.update.BaseDataResponse
import com.prirevio.apartment.saas.update.UpdateInfo

import io.reactivex.Observable

import okhttp3.ResponseBody

import retrofit2.http.GET
import retrofit2.http.Streaming
import retrofit2.http.Url

/**
 * The update service of the app API. The server reads the installed version from the request's
 * client_info and App-Version headers.
 */
interface AppUpdateApi {

    /**
     * error_code 20000 means the installed version is the latest.
     */
    @GET("/app/version/latest")
    fun getUpdateInfo(): Observable<BaseDataResponse<UpdateInfo>>

    /**
     * The package, streamed so it goes to disk without being held in memory.
     */
    @Streaming
    @GET
    fun downloadApp(@Url url: String): Observable<ResponseBody>
}
