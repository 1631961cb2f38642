/*
 * Builds device and app descriptors for requests: a user-agent string, the app's version code and
 * name, a network label and a brand-plus-model device string. The version lookups read package
 * info through the application instance and fall back to 0 or an empty string when they throw.
 * getUserAgent reuses getAppVersion, and it encodes brand and model the same way getDeviceType
 * does.
 */
package com.prirevio.apartment.saas.util

import android.os.Build
import android.util.Log

import com.prirevio.apartment.saas.LjApplication
import com.cydetec.common.utils.base.NetworkUtil

import java.io.UnsupportedEncodingException
import java.net.URLEncoder

/**
 * 工具类
 */
object MatrixInfoUtil {
    fun getUserAgent(): String {
        var brand = ""
        var type = ""
        try {
            // URL-encoding turns spaces into '+', so a model such as "Pixel 7" becomes "Pixel+7".
            // The single raw space added later then stays the only separator between brand and
            // model.
            brand = URLEncoder.encode(Build.BRAND, "UTF-8")
            type = URLEncoder.encode(Build.MODEL, "UTF-8")
        } catch (e: UnsupportedEncodingException) {
            Log.e("Util", e.message)
        }
        // Fields are joined by ';'. For example, version "2.3.0", release "11", brand "Acme" and
        // model "X 1" give "kejinzu;2.3.0;Android;11;Acme X+1".
        return "kejinzu;" + getAppVersion() + ";" + "Android;" + Build.VERSION.RELEASE + ";" + brand + " " + type
    }

    /**
     * 获取App versionCode
     *
     * @return 当前版本versionCode码
     */
    fun getAppVersionCode(): Int {
        try {
            val context = LjApplication.Instance.getInstance()
            val pm = context.packageManager
            val pi = pm.getPackageInfo(context.packageName, 0)
            return pi.versionCode
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Reached only when the package lookup threw, so callers get 0 instead of an exception.
        return 0
    }

    /**
     * 获取App版本名称
     *
     * @return String 当前版本名称
     */
    fun getAppVersion(): String {
        var versionName = ""
        try {
            val context = LjApplication.Instance.getInstance()
            val pm = context.packageManager
            val pi = pm.getPackageInfo(context.packageName, 0)
            versionName = pi.versionName
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Stays empty if the package lookup threw.
        return versionName
    }

    /**
     * 根据网络环境获取web字段 2g 3g 4g wifi mobile
     * @return 网络环境
     */
    fun getWebType(): String {
        var type = "unknown"
        // Connection codes map to labels; for example, 4 gives "4G" and 1 gives "wifi". Code 0 and
        // any code outside 0–5 give "unknown".
        when (NetworkUtil.getConnectionTypeNew(LjApplication.Instance.getInstance()).toInt()) {
            2 -> {
                type = "2G"
            }
            3 -> {
                type = "3G"
            }
            4 -> {
                type = "4G"
            }
            1 -> {
                type = "wifi"
            }
            0 -> {
                type = "unknown"

            }
            5 -> {
                type = "mobile"
            }
            else -> {
                type = "unknown"
            }
        }
        return type
    }


    /**
     * 设备类型：品牌 + 型号
     */
    fun getDeviceType(): String {
        var brand = ""
        var type = ""
        try {
            brand = URLEncoder.encode(Build.BRAND, "UTF-8")
            type = URLEncoder.encode(Build.MODEL, "UTF-8")
        } catch (e: UnsupportedEncodingException) {
            Log.e("Util", e.message)
        }
        return "$brand $type"
    }


}
