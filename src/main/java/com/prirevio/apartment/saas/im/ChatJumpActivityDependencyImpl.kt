/*
 * Routes the chat SDK's navigation requests to this app's screens. Chat pages open as ChatActivity
 * in a new task, web links go to WebViewActivity, and scheme URLs go through SchemeRouteUtil. Chat
 * function-panel items are dispatched by their funcType and then their itemId. The report and
 * city-list pages are opened through the Router on the flutter container route, with the target
 * page given as the flutter_url extra.
 */
package com.prirevio.apartment.saas.im

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.prirevio.apartment.saas.base.UserInfoUtil
import com.prirevio.apartment.saas.util.SchemeRouteUtil
import com.prirevio.apartment.saas.util.ToastUtil
import com.prirevio.apartment.saas.web.WebViewActivity
import com.cydetec.router2.Router
import com.cydetec.sdk.chatui.conv.chat.ChatActivity
import com.cydetec.sdk.chatui.conv.chat.chatfunc.ChatFunctionItem
import com.cydetec.sdk.chatui.init.dependency.impl.DefaultChatJumpActivityDependency
import com.cydetec.sdk.im.bean.ConvBean

class ChatJumpActivityDependencyImpl : DefaultChatJumpActivityDependency() {
    override fun jumpToChatActivity(activityContext: Context, extras: Bundle) {
        val intent = Intent(activityContext, ChatActivity::class.java).apply {
            // FLAG_ACTIVITY_NEW_TASK lets startActivity work when activityContext is not an
            // Activity, such as an application context.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            putExtras(extras)
        }
        activityContext.startActivity(intent)
    }

    override fun jumpToCommonWebActivity(
        activityContext: Context,
        name: String?,
        url: String
    ) {
        // The superclass version runs first, and then WebViewActivity is started with the url
        // alone; name is not passed on here.
        super.jumpToCommonWebActivity(activityContext, name, url)
        WebViewActivity.startActivity(activityContext,url)

    }

    override fun jumpToSchemeActivity(activityContext: Context, url: String?): Boolean {
        // The Boolean result is passed straight back from SchemeRouteUtil.open.
        return SchemeRouteUtil.open(activityContext, url)
    }

    override fun jumpToChatFunctionItemActivity(
        activityContext: Context,
        convBean: ConvBean?,
        item: ChatFunctionItem
    ) {
        val funcType = item.funcType
        // funcType 3 only shows a not-yet-available toast, 9 opens item.url in the web view with
        // START_WEB_FROM_IM set to true, and 11 dispatches on itemId; any other value does
        // nothing.
        when (funcType) {
            3 ->
                ToastUtil.toast(activityContext, "功能暂未开放")
            9 -> {
                val map = hashMapOf<String, String>()
                map.put("START_WEB_FROM_IM", "true")
                WebViewActivity.startActivity(activityContext, item.url,"", map)
            }

            11 -> {
                val itemId: String? = item.itemId
                // A null itemId, or one matching neither case, is ignored.
                if (itemId != null) {
                    when (itemId) {
                        "guangshajubao" -> openImReportPage(activityContext, item.url)
                        "guangshaHouseMenu" -> sendHouseCard(activityContext)
                        else -> {}
                    }
                }
            }

            else -> {}
        }
    }

    private fun openImReportPage(activityContext: Context, url: String) {
        try {
            // The report parameters are read from the item url's query; a missing parameter
            // becomes a null extra rather than an error.
            val uri = Uri.parse(url)
            val toUcId: String? = uri.getQueryParameter("peer_ucid") // 对方 UCId
            val fromUcId: String? = uri.getQueryParameter("ucid") // 己方 UCId
            val convId: String? = uri.getQueryParameter("conv_id")
            // Falls back to "" when UserInfoUtil.getUserInfo() is null.
            val businessCode: String = UserInfoUtil.getUserInfo()?.run { businessCode }?:""
            val bundle = Bundle().apply {
                putString("toUcId", toUcId)
                putString("fromUcId", fromUcId)
                putString("convId", convId)
                putString("businessCode", businessCode) // 业务线
            }
            // The bundle carries all four values to the flutter report page.
            Router.create("apartment://flutter/container")
                .with("flutter_url", "apartment://im/report")
                .with(bundle)
                .navigate(activityContext)
        } catch (e: java.lang.Exception) {
            // Any exception while parsing or navigating is printed and swallowed, so a bad url
            // leaves the user on the current screen.
            e.printStackTrace()
        }
    }



    private fun sendHouseCard(activityContext: Context) {
        // Nothing is sent from this method; it only navigates to the city list page through
        // gotoBrandDetail.
        gotoBrandDetail(activityContext)
    }

    private fun gotoBrandDetail(activityContext: Context) {
        // 跳转sass的flutter品牌详情，然后选择城市
        Router.create("apartment://flutter/container")
            .with("flutter_url", "apartment://citylist")
            .navigate(activityContext)
    }
}
