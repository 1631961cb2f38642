/*
 * Compile-time string constants for the API client type and Weixin app id.
 */
package com.prirevio.apartment.saas.util

/**
 * 接口常量
 */
object GSConstUtil {
    const val APP_CLIENT_TYPE = "KeJZAPP"
    const val APP_WEIXIN_ID_NEW = "YOUR_WEIXIN_APP_ID"

}
