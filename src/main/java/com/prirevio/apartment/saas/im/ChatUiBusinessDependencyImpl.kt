/*
 * Supplies the chat SDK with this app's RTC, page-config, navigation and message-operation
 * dependencies. The RTC dependency is created once per instance, and the same object is returned
 * on every call. Each of the other three getters builds a new object every time it is called.
 */
package com.prirevio.apartment.saas.im

import com.cydetec.sdk.chatui.init.dependency.IChatJumpActivityDependency
import com.cydetec.sdk.chatui.init.dependency.IChatRtcDependency
import com.cydetec.sdk.chatui.init.dependency.IChatUiPageConfigDependency
import com.cydetec.sdk.chatui.init.dependency.impl.DefaultChatMsgOperationDependency
import com.cydetec.sdk.chatui.init.dependency.impl.DefaultChatUiBusinessDependency
import com.cydetec.sdk.rtc.LocalChatRtcDependency

/**
 * 聊天配置
 */
class ChatUiBusinessDependencyImpl: DefaultChatUiBusinessDependency() {

    /**
     * The call engine keeps the call's room, so one instance serves every call.
     */
    private val rtcDependency = LocalChatRtcDependency()

    override fun getChatRtcDependency(): IChatRtcDependency {
        return rtcDependency
    }

    override fun getChatUiPageConfigDependency(): IChatUiPageConfigDependency {
        return RentChatUiPageConfigDependency()
    }

    override fun getChatJumpActivityDependency(): IChatJumpActivityDependency {
        return ChatJumpActivityDependencyImpl()
    }

    override fun getChatMsgOperationDependency(): DefaultChatMsgOperationDependency {
        return ChatMsgOperationDependency()
    }


}
