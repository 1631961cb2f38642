package com.ke.control

import com.google.gson.reflect.TypeToken
import com.ke.control.http.LJCloudControlApi
import com.ke.shadow.common.SDKUtils
import com.ke.shadow.common.http.bean.HttpHeader
import com.ke.shadow.common.http.bean.HttpParam
import com.ke.shadow.common.http.bean.SdkHttpHeader
import com.ke.shadow.common.http.bean.SdkHttpParam
import com.cydetec.common.utils.base.LogUtil
import com.cydetec.common.utils.json.JsonTools
import com.tencent.mmkv.MMKV
import kotlin.LazyThreadSafetyMode

/**
 * Reached only through mInstance, since the constructor is private.
 */
class LJCloudConfigManager private constructor() {

    /**
     * Multi-process mode lets other processes that open the same ID see configs written by
     * LJCloudControlApi, which receives this instance.
     */
    private val mmkv = MMKV.mmkvWithID(PREFERENCE_FILE, MMKV.MULTI_PROCESS_MODE)
    private val mContext = SDKUtils.getApplication1()

    /**
     * 检查是否需要更新配置
     */
    fun checkControl(callBack: CloudConfigCallBack) {
        if (mContext == null) {
            LogUtil.i(TAG, "app context is null:")
            callBack.onInitComplete()
            return
        }
        checkControl(SdkHttpParam(), callBack)
    }

    /**
     * 检查是否需要更新配置
     *
     * @param config 配置项
     */
    fun checkControl(config: HttpParam, callBack: CloudConfigCallBack) {
        if (mContext == null) {
            LogUtil.i(TAG, "app context is null:")
            callBack.onInitComplete()
            return
        }
        checkControl(SdkHttpHeader(mContext), config, callBack)
    }

    /**
     * 检查是否需要更新配置
     *
     * @param config 配置项
     */
    fun checkControl(header: HttpHeader, config: HttpParam, callBack: CloudConfigCallBack) {
        // These early returns still invoke callBack, so onInitComplete fires when context is null or
        // the param is not available.
        if (mContext == null) {
            LogUtil.i(TAG, "app context is null:")
            callBack.onInitComplete()
            return
        }
        if (!config.isAvailable()) {
            LogUtil.i(TAG, "control update is not available")
            callBack.onInitComplete()
            return
        }
        LJCloudControlApi.instance.checkConfig(mContext, mmkv, header, config, callBack)
    }

    /**
     * 获取配置Map中具体的Value值，可以为多层级别
     *
     * @param key          配置字段
     * @param defaultValue 缺省值
     * @return 字段值
     */
    @Suppress("UNCHECKED_CAST")
    fun getDeepConfigValue(key: String, defaultValue: Any): Any {
        // Example: "feat.a.b" reads map "feat", takes its "a" entry, then "b" inside it when "a"
        // is an object (a Map once parsed). A single segment returns the whole map, empty if nothing is stored,
        // never defaultValue.
        val keys = key.split(".")
        var jsonValue: Any? = null
        var configMap = getConfigMap(keys.first())
        if (keys.size == 1) {
            return configMap
        }

        for ((index, oneKey) in keys.withIndex()) {
            if (index == 0) {
                continue
            }
            // A missing second segment yields defaultValue. A present key with a null value falls
            // to defaultValue on the next step or at the end.
            if (index == 1) {
                jsonValue = if (configMap.containsKey(oneKey)) {
                    configMap[oneKey]
                } else {
                    return defaultValue
                }
                continue
            } else if (index == 2) {
                if (jsonValue == null) {
                    return defaultValue
                }
                // A non-object reached before the last segment is returned as is, and the
                // remaining segments are ignored.
                if (jsonValue is Map<*, *>) {
                    jsonValue = jsonValue[oneKey]
                } else {
                    return jsonValue
                }
                continue
            }

            if (jsonValue == null) {
                return defaultValue
            }

            if (jsonValue is Map<*, *>) {
                jsonValue = jsonValue[oneKey]
            } else {
                return jsonValue
            }
        }
        return jsonValue ?: defaultValue
    }

    /**
     * 获取配置Map中具体的Value值
     *
     * @param featureKey 配置组件字段
     * @param configKey  配置字段
     * @param defaultValue   缺省值
     * @return Map中具体的Value值
     */
    fun getConfigValue(featureKey: String?, configKey: Any?, defaultValue: Any): Any {
        val configValue = getConfigMap(featureKey)
        if (configValue == null || configValue.isEmpty()) {
            return defaultValue
        }
        return configValue[configKey] ?: defaultValue
    }

    /**
     * 获取配置Map中具体的Value值
     *
     * @param featureKey 配置组件字段
     * @param configKey  配置字段
     * @return Map中具体的Value值
     */
    fun getConfigValue(featureKey: String?, configKey: Any?): Any? {
        val configValue = getConfigMap(featureKey)
        if (configValue == null || configValue.isEmpty()) {
            return null
        }
        return configValue[configKey]
    }

    /**
     * 获取配置Map
     *
     * @param featureKey 配置组件字段
     * @return Map 组件内的配置值
     */
    fun getConfigMap(featureKey: String?): HashMap<String, Any> {
        // A null or blank featureKey throws IllegalStateException, and the getConfigValue
        // overloads inherit this.
        check(!featureKey.isNullOrBlank()) { "get config param key is illegal" }
        val jsonConfig = mmkv?.decodeString(featureKey, "")
        if (jsonConfig.isNullOrBlank()) {
            return hashMapOf()
        }

        // The anonymous TypeToken subclass keeps the generic map type. Unparseable JSON gives an
        // empty map, the same as an absent key.
        val type = object : TypeToken<HashMap<String, Any>>() {}.type
        return try {
            JsonTools.fromJson(jsonConfig, type)
        } catch (e: Exception) {
            e.printStackTrace()
            hashMapOf()
        }
    }

    fun getConfigs(featureKey: String?): String {
        check(!featureKey.isNullOrBlank()) { "get config param key is illegal" }
        // Raw stored JSON, or "" when the key is absent.
        return mmkv?.decodeString(featureKey, "") ?: ""
    }

    interface CloudConfigCallBack {
        fun onInitComplete()
    }

    companion object {
        const val PREFERENCE_FILE = "cloud_preferences"
        private const val TAG = "LJCloudConfigManager"
        /**
         * Thread-safe lazy singleton.
         */
        val mInstance: LJCloudConfigManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            LJCloudConfigManager()
        }
    }

}
