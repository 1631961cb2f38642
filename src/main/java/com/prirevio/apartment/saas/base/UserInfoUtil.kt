/*
 * Saves the logged-in user and the login ticket as JSON strings in the private "apartment" shared
 * preferences, each under its own key. Each has a put, a get and a clear function, and every call
 * reopens the preferences. A get returns null when parsing the stored entry throws.
 */
package com.prirevio.apartment.saas.base

import android.content.Context

import com.prirevio.apartment.saas.LjApplication
import com.prirevio.apartment.saas.util.GsonUtils
import com.cydetec.sdk.uc.beans.LoginResult

@Suppress("ALL")
object UserInfoUtil {

    /**
     * VerifyUtil uses the same preferences file name, so both objects share one store and differ
     * only in their keys.
     */
    private const val MODEL_NAME = "apartment"
    private const val KEY_USER_INFO = "user_info"
    private const val KEY_LOGIN_TICKET = "login_ticket"

    fun putUserInfo(userInfo: UserInfo) {
        val sp = LjApplication.getInstance().getSharedPreferences(MODEL_NAME, Context.MODE_PRIVATE)
        val edit = sp.edit()
        edit.putString(KEY_USER_INFO, GsonUtils.toJsonString(userInfo))
        // commit writes synchronously, so a getUserInfo call made right after this returns the new
        // value.
        edit.commit()
    }

    fun getUserInfo(): UserInfo? {
        val sp = LjApplication.getInstance().getSharedPreferences(MODEL_NAME, Context.MODE_PRIVATE)
        // Any exception thrown while reading or parsing is swallowed and reported as null, which
        // is also the result when no user is stored.
        return try {
            val s = sp.getString(KEY_USER_INFO, "")
            GsonUtils.toObject<UserInfo>(s, UserInfo::class.java)
        } catch (e: Exception) {
            null
        }

    }

    fun clearUserInfo() {
        val sp = LjApplication.getInstance().getSharedPreferences(MODEL_NAME, Context.MODE_PRIVATE)
        val edit = sp.edit()
        edit.remove(KEY_USER_INFO)
        edit.commit()
    }

    fun putGrantingTicket(ticket: LoginResult.TicketGrantingTicket) {
        val sp = LjApplication.getInstance().getSharedPreferences(MODEL_NAME, Context.MODE_PRIVATE)
        val edit = sp.edit()
        edit.putString(KEY_LOGIN_TICKET, GsonUtils.toJsonString(ticket))
        edit.commit()
    }

    fun getGrantingTicket(): LoginResult.TicketGrantingTicket? {
        val sp = LjApplication.getInstance().getSharedPreferences(MODEL_NAME, Context.MODE_PRIVATE)
        // Follows the same pattern as getUserInfo: a parse exception becomes null instead of
        // reaching the caller.
        return try {
            val s = sp.getString(KEY_LOGIN_TICKET, "")
            GsonUtils.toObject(s, LoginResult.TicketGrantingTicket::class.java)
        } catch (e: Exception) {
            null
        }

    }

    fun clearGrantingTicket() {
        val sp = LjApplication.getInstance().getSharedPreferences(MODEL_NAME, Context.MODE_PRIVATE)
        val edit = sp.edit()
        edit.remove(KEY_LOGIN_TICKET)
        edit.commit()
    }

}
