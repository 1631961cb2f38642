package com.prirevio.apartment.saas.update.dialog

import android.content.Context
import android.content.DialogInterface

import androidx.appcompat.app.AlertDialog

/**
 * Offers a newer version: its number and notes, "update" and, unless the update is forced,
 * "later". Set everything before show().
 */
class AppUpdateDialog(context: Context) : AlertDialog(context) {

    private var newestVersion: String? = null
    private var updateListener: (() -> Unit)? = null

    fun setNewestVersion(version: String?) {
        newestVersion = version
        setTitle("发现新版本 ${version ?: ""}")
    }

    fun setUpdateContent(content: String?) {
        setMessage(content ?: "")
    }

    fun setForceUpdate(force: Boolean) {
        if (!force) {
            setButton(DialogInterface.BUTTON_NEGATIVE, "以后再说") { dialog, _ -> dialog.dismiss() }
        }
    }

    fun setUpdateListener(listener: () -> Unit) {
        updateListener = listener
        setButton(DialogInterface.BUTTON_POSITIVE, "立即更新") { _, _ -> updateListener?.invoke() }
    }
}
