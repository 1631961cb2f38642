/*
 * Adds a fixed set of request headers to every request passing through OkHttp, then hands the
 * request on down the chain. The values come from one HttpHeader given at construction.
 */
package com.ke.shadow.common.http

import com.ke.shadow.common.http.bean.HttpHeader
import okhttp3.Interceptor
import okhttp3.Response

internal class SdkHeaderInterceptor(header:HttpHeader) : Interceptor {
    private val header:HttpHeader= header;
    override fun intercept(chain: Interceptor.Chain): Response {
        // Each null or blank field is replaced by a default, so a blank channel is sent as
        // "unknown". addHeader appends, so a header already on the request stays beside the new
        // one.
        val builder = chain.request().newBuilder()
            .addHeader("Content-Type", "application/json; charset=utf-8")
            .addHeader("deviceId", if(header.deviceId.isNullOrBlank()) "deviceId" else header.deviceId)
            .addHeader("platform", if(header.platform.isNullOrBlank()) "android" else header.platform)
            .addHeader("channel", if(header.channel.isNullOrBlank()) "unknown" else header.channel)
            .addHeader("osVersion", if(header.osVersion.isNullOrBlank()) "1.0" else header.osVersion.toString())
            .addHeader("appVersion", if(header.appVersion.isNullOrBlank()) "1.0" else header.appVersion)
            .addHeader("innerVersion", if(header.innerVersion.isNullOrBlank()) "0" else header.innerVersion)
            .addHeader("packageName", if(header.packageName.isNullOrBlank()) "unknown" else header.packageName)
        return chain.proceed(builder.build())
    }
}
