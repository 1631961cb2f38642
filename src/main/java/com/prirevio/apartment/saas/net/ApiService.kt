package com.prirevio.apartment.saas.net

import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

object ApiService {

    private val client = OkHttpClient.Builder()
        .addInterceptor(HeaderInterceptor())
        .build()

    private val mRetrofitBuilder = Retrofit.Builder()
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .addConverterFactory(GsonConverterFactory.create())
        .client(client)
    /**
     * The base URL is read for each service, so an environment stored through BaseUrlUtil applies
     * from the next request on.
     */
    private val mRetrofit: Retrofit get() = mRetrofitBuilder
        .baseUrl(BaseUrlUtil.getBaseUrl())
        .build()

    fun <S> createService(serviceClass: Class<S>): S {
        return mRetrofit.create(serviceClass)
    }
}
