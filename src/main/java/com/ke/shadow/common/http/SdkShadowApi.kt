package com.ke.shadow.common.http

import android.app.Application
import com.ke.shadow.common.http.bean.HttpHeader
import com.ke.shadow.common.http.bean.SdkHttpHeader
import com.cydetec.common.utils.json.JsonTools
import com.cydetec.httpservice.RetrofitClient
import com.cydetec.httpservice.config.SpecialRetrofitConfig
import java.util.HashMap
import java.util.Objects
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody

/**
 * Builds Retrofit services for the shadow API, choosing the test or release host by the debug
 * flag.
 */
internal class SdkShadowApi {
    companion object {
        private const val URL_RELEASE = "https://shadow-api.example/"
        private const val URL_DEBUG = "http://test.shadow-api.example/"
        /**
         * 创建一个Retrofit的interface对象
         * @param context
         * @param clazz class
         * @param debug 是否使用测试环境
         * @param <T>
         * @return
         */
        fun <T> createService(context: Application, clazz: Class<T>?, debug: Boolean): T {
            // Header values are read from the device and app through SdkHttpHeader.
            return createService(context, clazz, SdkHttpHeader(context), debug)
        }

        /**
         * 创建一个Retrofit的interface对象
         *
         * @param context
         * @param clazz   class
         * @param <T>
         * @return
         */
        fun <T> createService(
            context: Application,
            clazz: Class<T>?,
            header: HttpHeader,
            debug: Boolean
        ): T {
            val config = SpecialRetrofitConfig()
            // Connect, read and write timeouts are each 15 * 1000 ms, i.e. 15 seconds. The shared
            // setting lj.server, when set, names the server in place of both hosts.
            config.baseUrl(System.getProperty("lj.server") ?: if (debug) URL_DEBUG else URL_RELEASE)
                .connectTimeout(15 * 1000L).readTimeout(15 * 1000L).writeTimeout(15 * 1000L)
                .addInterceptor(
                    SdkHeaderInterceptor(header)
                )
            // A new Retrofit instance is built on every call, so callers should keep the returned
            // service rather than recreate it.
            val retrofit = RetrofitClient.createRetrofit(config)
            return retrofit.create(clazz)
        }

        /**
         * Serializes the map to JSON; requireNonNull throws if JsonTools returns null.
         */
        fun createRequestBody(paramBody: HashMap<String, Any>): RequestBody {
            return RequestBody.create(
                "application/json; charset=utf-8".toMediaTypeOrNull(),
                Objects.requireNonNull(JsonTools.toJson(paramBody))
            )
        }
    }
}
