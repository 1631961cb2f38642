package com.prirevio.apartment.saas.util

import android.content.Context
import android.net.Uri
import android.os.Bundle

import com.google.gson.reflect.TypeToken
import com.prirevio.apartment.saas.web.WebViewActivity
import com.cydetec.router2.Router

object SchemeRouteUtil {


    /**
     * 打开链接，看情况跳内页或者跳h5页面
     */
    fun open(context: Context, scheme: String?): Boolean {
        // A null or empty link shows a no-permission toast and returns false.
        if (scheme.isNullOrEmpty()) {
            ToastUtil.toast(context, "暂无权限")
            return false
        }

        var result = true
        // Any link starting with "http", https included, opens in the in-app WebView.
        if (scheme?.startsWith("http") == true) {
            WebViewActivity.startActivity(context, scheme)
        } else if (scheme != null) {
            try {
                val uri = Uri.parse(scheme)

                //转换flutter跳转链接
                if (scheme.startsWith("apartment://flutter/container")) {
                    // The "params" query value is parsed as JSON into a map, a number or
                    // true/false value as its own text. A nested object makes the parse throw,
                    // the catch below swallows it, and no navigation happens.
                    val params = Bundle().apply {
                        putString("flutter_url",uri.getQueryParameter("flutter_url"))
                        if (uri.getQueryParameter("params")!=null){
                            GsonUtils.getGsonInstance().fromJson<Map<String, String?>>(uri.getQueryParameter("params"),
                                object : TypeToken<Map<String, String?>>() {}.type)?.let { map ->
                                for ((key, value) in map) {
                                    putString(key, value)
                                }
                            }
                        }
                    }
                    Router.create("apartment://flutter/container").with(params).navigate(context)
                }else{
                    val params = Bundle().apply {
                        uri.queryParameterNames?.forEach {
                            putString(it, uri.getQueryParameter(it))
                        }
                    }
                    Router.create(uri.scheme + "://" + uri.host + uri.path).with(params).navigate(context)
                }

            } catch (e: Exception) {
                // Failures are logged, and the method returns false.
                e.printStackTrace()
                result = false
            }

        } else {
            result = false
        }

        return result
    }
}
