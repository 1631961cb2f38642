/*
 * Keeps ChatStatics.sConvId in step with the conversation that is open and hides the right-side
 * title-bar buttons. The enter callback stores the conversation's convId and the quit callback
 * resets it to 0, so 0 means no conversation is recorded.
 */
package com.prirevio.apartment.saas.im

import android.content.Context
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import com.cydetec.sdk.chatui.conv.chat.chatintent.ChatIntentExtrasInfo
import com.cydetec.sdk.chatui.init.dependency.IChatTitleBarSettingsDependency
import com.cydetec.sdk.im.bean.ConvBean

class ChatIChatTitleBarSettingsDependency : IChatTitleBarSettingsDependency {

    override fun onCommonConversationQuit(
        activityContext: Context,
        convBean: ConvBean
    ) {
        // The quit does not compare convBean with the stored id, so any quit clears whatever id is
        // recorded.
        ChatStatics.sConvId = 0
    }

    override fun onCommonConversationEnter(
        activityContext: Context,
        convBean: ConvBean,
        extrasInfo: ChatIntentExtrasInfo
    ) {
        ChatStatics.sConvId = convBean.convId
    }

    /**
     * 配置文案和右上角按钮展示隐藏
     * @param titleText 标题
     * @param rightButton1 右边第一个按钮
     * @param rightButton2 右边第二个按钮
     */
    override fun setupCommonConvTitleAndRightButtons(
        activityContext: Context?,
        convBean: ConvBean?,
        extrasInfo: ChatIntentExtrasInfo?,
        titleText: TextView?,
        rightButton1: ImageButton?,
        rightButton2: ImageButton?
    ) {
        // Both right buttons are hidden and the title text is left as the caller set it; the safe
        // calls skip any null view.
        rightButton1?.visibility = View.GONE
        rightButton2?.visibility = View.GONE
    }

    override fun setupAccounConvtRightButton(
        activityContext: Context?,
        convBean: ConvBean?,
        extrasInfo: ChatIntentExtrasInfo?,
        rightButton: ImageButton?
    ) {
        // Account conversations also get no right button.
        rightButton?.visibility = View.GONE
    }

}
