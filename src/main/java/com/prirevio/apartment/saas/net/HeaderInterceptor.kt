/*
 * OkHttp interceptor that adds device, app version and session headers to every outgoing request
 * before passing it on. User info is read at call time, so a login or logout takes effect from the
 * next request. With no stored user, the token and businessCode headers are sent empty. addHeader
 * appends rather than replaces, so a header already set on the request is sent twice.
 */
package com.prirevio.apartment.saas.net

import com.prirevio.apartment.saas.LjApplication
import com.prirevio.apartment.saas.base.UserInfoUtil
import com.prirevio.apartment.saas.util.MatrixInfoUtil
import com.cydetec.common.utils.device.DeviceUtil

import okhttp3.Interceptor
import okhttp3.Response

class HeaderInterceptor: Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val builder = chain.request().newBuilder()
        builder.addHeader("User-Agent", MatrixInfoUtil.getUserAgent())
        builder.addHeader("Cydetec-Device-Id", DeviceUtil.getDeviceID(LjApplication.instance));
        builder.addHeader("Cydetec-Device-Type", MatrixInfoUtil.getDeviceType());
        builder.addHeader("Web-Type", MatrixInfoUtil.getWebType());
        builder.addHeader("App-Version", MatrixInfoUtil.getAppVersion());
        val token = UserInfoUtil.getUserInfo()?.token ?: ""
        builder.addHeader("Cydetec-Access-Token",token);

        // Two fixed numbers joined with the version code; for example, version code 57 gives
        // "29-2-57".
        builder.addHeader("client_info", "29-2-${MatrixInfoUtil.getAppVersionCode()}")
        builder.addHeader("channel", "12")
        builder.addHeader("X-Requested-With", "XMLHttpRequest")
        builder.addHeader("Account-System", "employee")
        val businessCode = UserInfoUtil.getUserInfo()?.businessCode ?: ""
        builder.addHeader("businessCode",businessCode)
        return chain.proceed(builder.build())
    }
}
