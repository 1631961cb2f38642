/*
 * Sets up log reporting and traffic statistics at startup, and attaches the signed-in user's
 * identity to crash reports once per process. register may be called repeatedly and uploads only
 * when token, ucId, userName and phone are all non-empty. @Synchronized makes the flag check and
 * set atomic, so two concurrent callers cannot both upload.
 */
package com.prirevio.apartment.saas.log

import android.app.Application

import com.prirevio.apartment.saas.base.UserInfoUtil
import com.ke.crashly.globalinfo.CrashGlobalInfoPorter
import com.ke.trafficstats.LJTrafficStats
import com.cydetec.ljlog.protocol.KeLog

class UploadLogManager {

    companion object {
        /**
         * Held only in memory, so a new process uploads again; nothing here resets it on logout.
         */
        private var allReadyRegister: Boolean = false

        @JvmStatic
        fun init(application: Application, enable: Boolean, isDebug: Boolean) {
            KeLog.init(
                application,
                enable,
                if (isDebug) {
                    "release"
                } else {
                    ""
                }
            )
            LJTrafficStats.setPushSalvageEnabled(true)
        }

        // 用户信息完整时上传一次
        @JvmStatic
        @Synchronized
        fun register() {
            if (allReadyRegister) {
                return
            }
            val userInfo = UserInfoUtil.getUserInfo() ?: return
            if (userInfo.token.isNullOrEmpty()) {
                return
            }
            if (userInfo.ucId.isNullOrEmpty()) {
                return
            }
            if (userInfo.userName.isNullOrEmpty()) {
                return
            }
            if (userInfo.phone.isNullOrEmpty()) {
                return
            }
            CrashGlobalInfoPorter.upload(
                userInfo.userName,
                userInfo.ucId,
                userInfo.phone,
                ""
            )
            // Set only after the upload call returns, so an exception from it leaves the flag
            // false and the next call retries.
            allReadyRegister = true
        }
    }

}
