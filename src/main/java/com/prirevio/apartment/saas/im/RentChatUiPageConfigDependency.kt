/*
 * Customises the chat SDK's pages for this app. It supplies an empty-state view that shows the IM
 * hint text and applies the chatui_Theme style as a light theme to every activity. The white
 * top-bar colour is used for the status bar, and every page switch is turned off.
 */
package com.prirevio.apartment.saas.im

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.prirevio.apartment.saas.R
import com.cydetec.sdk.chatui.init.dependency.impl.DefaultChatUiPageConfigDependency

/**
 *聊天页面配置
 */
class RentChatUiPageConfigDependency : DefaultChatUiPageConfigDependency() {
    /**
     * 设置聊天界面的空界面
     */
    override fun getNoDataView(
        activityContext: Context,
        parent: ViewGroup,
        attachToRoot: Boolean,
        source: Int
    ): View {
        val view =
            LayoutInflater.from(activityContext).inflate(R.layout.view_common_empty, parent, false)
        val tvEmptyDesc = view.findViewById<View>(R.id.tvEmptyDesc) as TextView
        tvEmptyDesc.text = activityContext.getText(R.string.empty_hint_im)
        return view
    }

    override fun getActivityThemeResId(activityClass: Class<*>): Int {
        return R.style.chatui_Theme
    }

    override fun isLightTheme(activityClass: Class<*>): Boolean {
        return true
    }

    override fun getStatusBarColor(activityClass: Class<*>): Int {
        // A color resource id is returned, not a resolved color value.
        return R.color.chatui_topbar_white_bg
    }

    /**
     * defaultValue is ignored, so every key reads as false.
     */
    override fun getPageSwitchConfig(key: String, defaultValue: Boolean): Boolean {
        return false
    }
}
