/*
 * Fetches remote feature configuration and mirrors it into the MMKV store passed in. checkConfig
 * forwards to getControlInfoFromServer, which builds the request body from the stored feature
 * versions plus the HttpParam fields. The request runs on the io scheduler and its result is
 * handled on the Android main thread. Depending on the response code, it clears the store while
 * keeping the version entry, only logs, or writes or removes one entry per returned feature key.
 * Each response path ends by calling onInitComplete.
 */
package com.ke.control.http

import android.annotation.SuppressLint
import android.app.Application
import com.google.gson.JsonObject
import com.ke.control.LJCloudConfigManager
import com.ke.shadow.common.http.SdkShadowApi
import com.ke.shadow.common.http.bean.HttpHeader
import com.ke.shadow.common.http.bean.HttpParam
import com.ke.shadow.common.http.bean.HttpResponse
import com.cydetec.common.utils.base.LogUtil
import com.cydetec.common.utils.json.JsonTools
import com.tencent.mmkv.MMKV
import kotlin.LazyThreadSafetyMode
import rx.SingleSubscriber
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class LJCloudControlApi {

    /**
     * 获取服务端配置信息，并设置缓存
     */
    fun checkConfig(context: Application?, mmkv: MMKV?, header: HttpHeader, config: HttpParam, callBack: LJCloudConfigManager.CloudConfigCallBack) {
        getControlInfoFromServer(context, mmkv, header, config, callBack)
    }

    @SuppressLint("CheckResult")
    private fun getControlInfoFromServer(context: Application?, mmkv: MMKV?, header: HttpHeader, paramBean: HttpParam, callBack: LJCloudConfigManager.CloudConfigCallBack) {
        // Without a context no service can be created, so the callback fires at once and the
        // caller is not left waiting.
        if (context == null) {
            callBack.onInitComplete()
            return
        }
        val service = SdkShadowApi.createService(context, LJCloudControlApiService::class.java, header, paramBean.isDebug)

        // inflateParams reads the stored version map when the request is built, not when the
        // response arrives.
        service.getConfig(SdkShadowApi.createRequestBody(inflateParams(paramBean, mmkv)))
            .toSingle()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object :SingleSubscriber<HttpResponse<HashMap<String?, JsonObject?>?>?>() {
                override fun onSuccess(response: HttpResponse<HashMap<String?, JsonObject?>?>?) {
                    if (response == null) {
                        callBack.onInitComplete()
                        return
                    }
                    try {
                        // Code 0 wipes every stored config except the version entry, 200 carries
                        // data, and any other code is only logged, leaving the store untouched.
                        if (response.error_code == 0) {
                            clearConfigs(mmkv)
                        } else if (response.error_code != 200) {
                            LogUtil.w(TAG, "get control config is failed,code:" + response.error_code + ",msg:" + response.error_msg)
                        } else {
                            val data = response.data
                            if (data == null || data.isEmpty()) {
                                // This return is inside the try, so the finally block still calls
                                // onInitComplete for empty data.
                                return
                            }
                            for ((key, value) in data) {
                                // The version entry is stored as is and skips the status check
                                // applied to feature entries.
                                if (FEATRUE_VERSION == key) {
                                    mmkv?.encode(key, JsonTools.toJson(value))
                                    continue
                                }
                                //status为-1表示key不存在，需要删除
                                val status = value!!.get("status")
                                if (status != null && status.asInt == -1) {
                                    if (mmkv != null) {
                                        if (mmkv.containsKey(key)) mmkv.remove(key)
                                    }
                                } else {
                                    mmkv?.encode(key, JsonTools.toJson(value))
                                }
                            }
                        }
                    } catch (e: java.lang.Exception) {
                        LogUtil.e(TAG, "get control config exception", e)
                        // With the version entry gone, the next inflateParams falls back to "{}"
                        // and sends an empty version map.
                        mmkv?.remove(FEATRUE_VERSION)
                    } finally {
                        // The finally block covers normal completion, the early return and a
                        // caught exception, so onInitComplete fires once per response.
                        callBack.onInitComplete()
                    }
                }

                override fun onError(throwable: Throwable) {
                    LogUtil.e(TAG, "get control config exception", throwable)
                    callBack.onInitComplete()
                }
            })
    }

    private fun clearConfigs(mmkv: MMKV?) {
        try {
            // The version is read before clearAll so it survives. For example, a store holding
            // featureVersion, a and b ends up holding only featureVersion, or "{}" if none was
            // stored.
            val version = mmkv?.decodeString(FEATRUE_VERSION, "{}")
            mmkv?.clearAll()
            mmkv?.encode(FEATRUE_VERSION, version)
        } catch (e: java.lang.Exception) {
            LogUtil.e(TAG, "clear config exception", e)
        }
    }

    /**
     * 构造查出的组件版本参数
     */
    private fun inflateParams(paramBean: HttpParam, mmkv: MMKV?): HashMap<String, Any> {
        var featureVersionMap = HashMap<String, Any>()
        try {
            // If decoding fails, featureVersionMap stays the empty map created above, and the
            // request still goes out.
            featureVersionMap = JsonTools.fromJson(mmkv?.decodeString(FEATRUE_VERSION, "{}"), HashMap::class.java) as HashMap<String, Any>
        } catch (e: Exception) {
            LogUtil.e(TAG, "decode feature version exception", e)
        }
        val conditionsMap = HashMap<String, Any>()
        val mapParams = inflateMapParams(paramBean)
        val listParams: List<HashMap<String, String>> = inflateListParams()
        // The body takes the shape {"formData": {"conditions": {...}, "list": [...],
        // "featureVersion": {...}}}.
        conditionsMap["conditions"] = mapParams
        conditionsMap["list"] = listParams
        conditionsMap[FEATRUE_VERSION] = featureVersionMap
        val requestMap = HashMap<String, Any>()
        requestMap["formData"] = conditionsMap
        return requestMap
    }

    /**
     * Map状态的请求参数
     */
    private fun inflateMapParams(paramBean: HttpParam): HashMap<String, String> {
        // Only non-empty fields are sent. For example, cityId "12" with a null userId and other
        // fields empty gives {"cityId": "12"}.
        val mapParams = HashMap<String, String>()
        if (!paramBean.cityId.isNullOrEmpty()) {
            mapParams["cityId"] = paramBean.cityId.toString()
        }
        if (!paramBean.userId.isNullOrEmpty()) {
            mapParams["userId"] = paramBean.userId.toString()
        }
        if (!paramBean.companyCode.isNullOrEmpty()) {
            mapParams["companyCode"] = paramBean.companyCode.toString()
        }
        if (!paramBean.regionCode.isNullOrEmpty()) {
            mapParams["regionCode"] = paramBean.regionCode.toString()
        }
        if (!paramBean.positionCode.isNullOrEmpty()) {
            mapParams["positionCode"] = paramBean.positionCode.toString()
        }
        return mapParams
    }

    /**
     * 数组状态的请求参数
     */
    private fun inflateListParams(): List<HashMap<String, String>> {
        // This returns an empty list, so the "list" field of every request is [].
        return listOf<HashMap<String, String>>()
    }

    companion object {
        private val TAG: String = LJCloudControlApi::class.java.name
        /**
         * This key holds the version map. It is excluded from the status handling and is kept when
         * the store is cleared.
         */
        private const val FEATRUE_VERSION = "featureVersion"

        /**
         * A single shared instance is created lazily, with synchronized initialization.
         */
        val instance: LJCloudControlApi by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            LJCloudControlApi()
        }
    }
}
