/*
 * Adapts the push SDK to the chat screens. It picks notification tags, intercepts notifications
 * for the conversation already open, handles pass-through pushes, and opens ChatActivity when a
 * chat notification is tapped. IM pushes are recognised through IMSchemaUtil, whose parsed
 * IMPushInfo supplies the conv_id used for tags, interception and the chat intent. A pass-through
 * push with a strong-reminder executeUrl is expanded with its title, description and icon and
 * handed to SchemeUtil together with the top activity. Salvage action urls are called through the
 * Router, and system notice channels are supplied only for the oppo_v2 and huawei_v3 push types.
 */
package com.prirevio.apartment.saas.im

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import com.prirevio.apartment.saas.base.ApartmentLifecycleCallback
import com.cydetec.common.utils.base.StringUtil
import com.cydetec.common.utils.json.JsonTools
import com.cydetec.router2.Router
import com.cydetec.sdk.chatui.conv.chat.ChatActivity
import com.cydetec.sdk.chatui.conv.chat.ChatFragment
import com.cydetec.sdk.chatui.init.ChatUiSdk
import com.cydetec.sdk.chatui.util.SchemeUtil
import com.cydetec.sdk.im.bean.IMPushInfo
import com.cydetec.sdk.im.util.IMSchemaUtil
import com.cydetec.sdk.push.bean.NewPushBean
import com.cydetec.sdk.push.bean.NoticeChannel
import com.cydetec.sdk.push.bean.PushBean
import com.cydetec.sdk.push.itf.IPushSdkDependency

class PushSdkDependencyImpl(private val mContext: Context) : IPushSdkDependency {

    /**
     * onInterceptNotification returns false at once for any statisKey in this list, even when the
     * push points at the open conversation.
     */
    private val sGSPushList: MutableList<String?> = mutableListOf("call", "sign", "lease")


    override fun onRequirePermissions(context: Context?, permissions: Array<String>?) {
    }

    /**
     * For a chat url that parses, the tag is the conversation id; a non-IM url, or one that fails
     * to parse, falls back to the title.
     */
    override fun getNotificationTag(newPushBean: NewPushBean): String {
        return if (IMSchemaUtil.isIMSchemaUri(newPushBean.actionUrl)) {
            val info = IMSchemaUtil.parserChatSchemaUri(Uri.parse(newPushBean.actionUrl))
            if (info != null) {
                "${info.conv_id}"
            } else newPushBean.title
        } else {
            newPushBean.title
        }
    }

    override fun getNotificationTag(pushBean: PushBean): String {
        return pushBean.title
    }

    override fun onInterceptNotification(pushBean: NewPushBean): Boolean {
        // The result is true only for an IM chat url whose conv_id equals
        // ChatActivity.sCurrentConvId and whose statisKey is not in sGSPushList; for example,
        // statisKey "call" returns false here.
        if (sGSPushList.contains(pushBean.statisKey)) {
            return false
        }

        if (!IMSchemaUtil.isIMSchemaUri(pushBean.actionUrl)) {
            return false
        }
        val info = IMSchemaUtil.parserChatSchemaUri(Uri.parse(pushBean.actionUrl))
        return info != null && info.conv_id == ChatActivity.sCurrentConvId
    }

    override fun onInterceptNotification(pushBean: PushBean): Boolean {
        return false
    }

    override fun onReceivePassThroughPush(newPushBean: NewPushBean) {
        // Only a non-empty executeUrl that is recognised as a strong-reminder scheme is expanded
        // and handled right away.
        if (!TextUtils.isEmpty(newPushBean.executeUrl) && SchemeUtil.isStrongReminderScheme(
                newPushBean.executeUrl
            )
        ) {
            // With an empty actionUrl nothing is parsed, and null is passed to the builder.
            val info = if (TextUtils.isEmpty(newPushBean.actionUrl)) null
            else IMSchemaUtil.parserChatSchemaUri(Uri.parse(newPushBean.actionUrl))
            // executeUrl is overwritten before handUrlSchemeClick, so the handler receives the
            // expanded url.
            newPushBean.executeUrl = SchemeUtil.buildFullStrongReminderScheme(
                newPushBean.executeUrl,
                newPushBean.title,
                newPushBean.desc,
                newPushBean.icon,
                info
            )

            SchemeUtil.handUrlSchemeClick(
                ApartmentLifecycleCallback.getInstance()
                    .topActivity, mContext, newPushBean.executeUrl
            )
        }

        // This check does not depend on the strong-reminder branch, so one push can go through
        // both.
        if (!TextUtils.isEmpty(newPushBean.actionUrl)
            && newPushBean.actionUrl.startsWith("haishen://salvage")
        ) {
            Router.create(newPushBean.actionUrl)
                .with("statisKey", newPushBean.statisKey)
                .call()
        }
    }

    // 每一行依次为渠道 id、名称、描述
    private val HUAWEI_CHANNELS: Array<Array<String>> = arrayOf(
        Array(3) { "通用消息提醒" },
        Array(3) { "客户消息提醒" },
        Array(3) { "强提醒消息提醒" },
        Array(3) { "公众号消息提醒" },
        Array(3) { "VR消息提醒" },
        Array(3) { "语音通话提醒" }
    )

    /**
     * Only one OPPO channel is declared; as in the Huawei table, Array(3) fills the id, name and
     * description with the same text.
     */
    private val OPPO_CHANNELS: Array<Array<String>> = Array(1) {
        Array(3) { "客户消息提醒" }
    }

    override fun buildSystemNoticeChannel(pushType: String?): List<NoticeChannel> {
        val channels = arrayListOf<NoticeChannel>()
        var systemChannels: Array<Array<String>>? = null
        // Any other push type, including null, gets no channels, and an empty list is returned.
        systemChannels = if (pushType == "oppo_v2") {
            OPPO_CHANNELS
        } else if (pushType == "huawei_v3") {
            HUAWEI_CHANNELS
        } else {
            null
        }
        if (systemChannels != null) {
            for (channel in systemChannels) {
                channels.add(NoticeChannel(channel[0], channel[1], channel[2], -1))
            }
        }
        return channels
    }

    override fun onPushNotificationClicked(newPushBean: NewPushBean) {
        // Blank action urls, non-IM urls and IM urls that fail to parse are all ignored.
        if (StringUtil.isBlanks(newPushBean.actionUrl)) {
            return
        }
        if (IMSchemaUtil.isIMSchemaUri(newPushBean.actionUrl)) {
            val pushInfo = IMSchemaUtil.parserChatSchemaUri(Uri.parse(newPushBean.actionUrl))
            if (pushInfo != null) {
                chatNotificationClicked(mContext, pushInfo)
            }
        }
    }

    override fun onPushNotificationClicked(pushBean: PushBean) {
        // A PushBean click is handled only for type "im", whose data is parsed from JSON into
        // IMPushInfo; a null parse result does nothing.
        if ("im" == pushBean.type) {
            val pushInfo =
                JsonTools.fromJson(pushBean.data, IMPushInfo::class.java)
            if (pushInfo != null) {
                chatNotificationClicked(mContext, pushInfo)
            }
        }
    }

    private fun chatNotificationClicked(context: Context, pushInfo: IMPushInfo) {
        // The push info is stored in ChatUiSdk before ChatActivity starts, and the intent extras
        // carry only the conversation id.
        ChatUiSdk.setIMPushInfo(pushInfo)
        val bundle: Bundle = ChatFragment
            .buildIntentExtras()
            .convId(pushInfo.conv_id)
            .get()
        val intent = Intent(context, ChatActivity::class.java)
        // NEW_TASK is needed because mContext, given at construction, may not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.putExtras(bundle)
        context.startActivity(intent)
    }

    /**
     * Sound and vibration are turned on for every push, including a null bean.
     */
    override fun getSoundSwitch(pushBean: NewPushBean?): Boolean = true


    override fun getVibrationSwitch(pushBean: NewPushBean?): Boolean = true

}
