/*
 * Chooses the two API base URLs. Non-debug builds always use the fixed release hosts. Debug builds
 * use the hosts saved in SharedPreferences, falling back to the test hosts when nothing is saved.
 * changeToDebug and changeToRelease write both keys together, so the two URLs always point to the
 * same environment. Every read goes to SharedPreferences, so ApiService picks up a switch the next
 * time it creates a service.
 */
package com.prirevio.apartment.saas.net

import android.content.Context

import com.prirevio.apartment.saas.LjApplication
import com.prirevio.apartment.saas.util.DebugEnv

object BaseUrlUtil {
    private const val API_DEBUG = "http://test-app.apartment.example"
    private const val API_DEBUG_2 = "http://test2-app.apartment.example"
    private const val API_RELEASE = "https://app.apartment.example"
    private const val API_RELEASE_2 = "https://app2.apartment.example"
    private const val MODEL_NAME = "apartment"
    private const val KEY_BASE = "key_base"

    private const val KEY_BASE_2 = "key_base_2"

    private fun getCacheUrl(cacheKey: String): String {
        return LjApplication.instance
            .getSharedPreferences(MODEL_NAME, Context.MODE_PRIVATE)
            .getString(cacheKey, "") ?: ""
    }

    private fun putCacheUrl(cacheKey: String, url: String) {
        val sharedPreferences =
            LjApplication.instance.getSharedPreferences(MODEL_NAME, Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        editor.putString(cacheKey, url)
        // commit writes synchronously, so a getBaseUrl call made straight afterwards already sees
        // the new value.
        editor.commit()
    }

    fun getBaseUrl(): String {
        val baseUrl: String
        if (DebugEnv.isDebug()) {
            val cacheBaseUrl = getCacheUrl(KEY_BASE)
            // A missing key returns the empty default, and blank counts as unset.
            baseUrl = if (cacheBaseUrl.isNullOrBlank()) {
                API_DEBUG
            } else {
                cacheBaseUrl
            }
        } else {
            baseUrl = API_RELEASE
        }
        return baseUrl
    }

    fun getBaseUrl2(): String {
        val baseUrl: String
        if (DebugEnv.isDebug()) {
            val cacheBaseUrl = getCacheUrl(KEY_BASE_2)
            baseUrl = if (cacheBaseUrl.isNullOrBlank()) {
                API_DEBUG_2
            } else {
                cacheBaseUrl
            }
        } else {
            baseUrl = API_RELEASE_2
        }
        return baseUrl
    }

    /**
     * Only the first URL is compared; in a debug build this becomes true after changeToRelease,
     * because the saved value then equals API_RELEASE.
     */
    val isOnline: Boolean get() {
        return getBaseUrl() == API_RELEASE
    }

    val isDebug: Boolean get() {
        return !isOnline
    }

    fun changeToDebug() {
        putCacheUrl(KEY_BASE, API_DEBUG)
        putCacheUrl(KEY_BASE_2, API_DEBUG_2)
    }

    fun changeToRelease() {
        putCacheUrl(KEY_BASE, API_RELEASE)
        putCacheUrl(KEY_BASE_2, API_RELEASE_2)
    }
}
