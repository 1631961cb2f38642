/*
 * Retrofit declaration for the house-share lookup. It returns an RxJava Observable that emits the
 * wrapped HouseShareInfo2.
 */
package com.prirevio.apartment.saas.view.api

import com.prirevio.apartment.saas.net.BaseDataResponse
import com.prirevio.apartment.saas.view.bean.HouseShareInfo2

import io.reactivex.Observable

import retrofit2.http.GET
import retrofit2.http.Query

/**
 * Calls are made through a Retrofit-created implementation.
 */
interface HouseApiService {
    /**
     * 房屋分享
     */
    @GET("zulin-saas-house/decen/house/houseUnitShare")
    fun getHouseUnitShare(@Query("rentUnitCode") rentUnitCode: String?): Observable<BaseDataResponse<HouseShareInfo2>>

}
