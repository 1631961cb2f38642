package com.ke.shadow.common.http.bean

import java.io.Serializable

/**
 * 请求Header
 */
open class HttpHeader:Serializable {
    /**
     * 设备 唯一标识
     */
    open var deviceId:String = "unknown"
    /**
     * 操作系统  android
     */
    open var platform:String = "android"

    /**
     * 渠道
     */
    open var channel:String = "channel"

    /**
     * 操作系统版本
     */
    open var osVersion:String? = "1.0"


    /**
     * 应用版本
     */
    open var appVersion:String = "1.0"

    /**
     * 应用内部版本号
     * */
    open var innerVersion:String = "0"


    /**
     * 应用包名
     */
    open var packageName:String = "unknown"

}
