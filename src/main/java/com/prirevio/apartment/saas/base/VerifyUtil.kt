/*
 * Stores a VerifyInfo as JSON in the shared "apartment" preferences, under a key tied to the
 * agreement version. It reports whether initialization has been recorded; inited writes the record
 * that isNotInited later reads.
 */
package com.prirevio.apartment.saas.base

import android.content.Context

import com.prirevio.apartment.saas.LjApplication
import com.prirevio.apartment.saas.util.GsonUtils

@Suppress("ALL")
object VerifyUtil {

    private const val MODEL_NAME = "apartment"
    const val AGREEMENT_VERSION = "2,2"
    /**
     * The key ends with AGREEMENT_VERSION, so changing the version makes any earlier record
     * unreachable and isNotInited true again.
     */
    private const val KEY_VERIFY_INFO = "verify_info" + AGREEMENT_VERSION

    const val AGREEMENT_TITLE = "贝壳广厦用户服务协议,贝壳广厦个人信息保护声明"

    fun putVerifyInfo(verify: VerifyInfo) {
        val sp = LjApplication.getInstance().getSharedPreferences(MODEL_NAME, Context.MODE_PRIVATE)
        val edit = sp.edit()
        edit.putString(KEY_VERIFY_INFO, GsonUtils.toJsonString(verify))
        edit.commit()
    }

    val verifyInfo: VerifyInfo? get() {
        val sp = LjApplication.getInstance().getSharedPreferences(MODEL_NAME, Context.MODE_PRIVATE)
        return try {
            val s = sp.getString(KEY_VERIFY_INFO, "")
            GsonUtils.toObject<VerifyInfo>(s, VerifyInfo::class.java)
        } catch (e: Exception) {
            null
        }
    }

    fun isNotInited(): Boolean {
        // A missing record, a parse failure that gives null, and initialized = false all count as
        // not initialized.
        return verifyInfo?.initialized != true
    }

    fun inited() {
        putVerifyInfo(
                VerifyInfo(
                        initialized = true,
                        initStr = "inited"
                )
        )
    }
}
