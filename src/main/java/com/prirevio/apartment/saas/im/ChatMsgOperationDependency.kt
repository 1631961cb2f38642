/*
 * Adds an add-to-useful-expressions entry to the message operation menu for selected message
 * types. Clicking the entry posts an AddUsefulExpressionEvent on the ChatUiSdk event bus with the
 * message content and the conversation attributes. It then reports the click to the statistics
 * dependency, using the entry's label as the item name.
 */
package com.prirevio.apartment.saas.im

import android.content.Context
import android.content.DialogInterface
import com.prirevio.apartment.saas.R
import com.cydetec.sdk.chatui.conv.chat.event.AddUsefulExpressionEvent
import com.cydetec.sdk.chatui.init.ChatUiSdk
import com.cydetec.sdk.chatui.init.dependency.impl.DefaultChatMsgOperationDependency
import com.cydetec.sdk.chatui.init.dependency.impl.MenuItem
import com.cydetec.sdk.im.bean.ConvBean
import com.cydetec.sdk.im.db.table.Msg

/**
 * 聊天通道选项配置
 */
class ChatMsgOperationDependency: DefaultChatMsgOperationDependency() {

    override fun switchUsefulExpressionsMenu(msg: Msg?): Boolean {
        // Only msgType -1 and 105 qualify; a null msg gives false because null equals neither
        // number.
        return msg?.msgType == -1 || msg?.msgType == 105
    }

    override fun buildUsefulExpressionsMenu(
        activityContext: Context,
        convBean: ConvBean,
        msg: Msg
    ): MenuItem {
        val item = MenuItem()
        item.menu = R.string.chatui_add_add_common_language
        item.onClickListener = DialogInterface.OnClickListener { dialog, which ->
            // 添加常用语
            val convId = "${convBean.convId}"
            ChatUiSdk.getEventBus().post(
                AddUsefulExpressionEvent(
                    convId,
                    convBean.convAttr,
                    convBean.convType,
                    msg.msgContent
                )
            )

            // The label is looked up again from item.menu and sent as the clicked item's name.
            ChatUiSdk.getChatStatisticalAnalysisDependency().onMsgDialogItemClickEvent(msg, convBean,
                activityContext.getString(
                    item.menu
                )
            )
        }
        return item
    }
}
