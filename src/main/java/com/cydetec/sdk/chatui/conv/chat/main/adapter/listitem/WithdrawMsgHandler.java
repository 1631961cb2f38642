/*
 * Draws the notice row for a withdrawn message. When the current user withdrew it, the user's own
 * name in the notice is swapped for a replacement string. For a withdrawn type of -1 still inside
 * the five-minute window from its send time, the row shows an editable link with the original
 * content and posts a what-1 message to the adapter's UI handler, timed for the end of the window.
 * Withdrawals by others show their description, text built from the sender's display name, or an
 * empty notice.
 */
package com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem;

import android.os.Message;
import android.text.TextUtils;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.ConvUiHelper;
import com.cydetec.sdk.chatui.util.MsgContentUtils;
import com.cydetec.sdk.im.IMManager;
import com.cydetec.sdk.im.bean.msg.WithdrawMsgBean;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 撤回消息
 */
public class WithdrawMsgHandler extends ChatNoticeBaseMsgHandler {

    public WithdrawMsgHandler(MsgHandlerParam param) {
        super(param);
    }

    /**
     * Five minutes in milliseconds: 5 × 60 × 1000 = 300000.
     */
    private static final long MAX_CAN_WITHDRAW_TIME = 5 * 60 * 1000L;

    @Override
    public void bindView() {
        WithdrawMsgBean withdrawMsgBean = MsgContentUtils.getWithdrawMsgBean(mMsg);
        // The own-withdrawal path needs a parsed bean and a sender id equal to the current user's
        // id; anything else falls through to the others path.
        if (withdrawMsgBean != null && TextUtils.equals(mMsg.getMsgFrom(), mChatContext.getMyInfo().userId)) {
            // withdrawn msg by me 被自己撤回的消息
            long now = IMManager.getInstance().getLocalCalibrationTime();
            long waste = now - mMsg.getSendTime();
            // Time left in the window plus 100 ms. A message sent 60000 ms ago gives 300000 −
            // 60000 + 100 = 240100 ms, so the message arrives just after waste passes the limit.
            long delay = MAX_CAN_WITHDRAW_TIME - waste + 100;
            Message msg = Message.obtain();
            msg.what = 1;
            msg.arg1 = (int) delay;
            if (withdrawMsgBean.desc != null) {
                // LITERAL makes characters in the user name match as plain text, and
                // quoteReplacement stops $ or \ in the replacement from being read as group
                // references. Only the first occurrence is replaced.
                Pattern displayFeNamePattern = Pattern.compile(mChatContext.getMyInfo().userName, java.util.regex.Pattern.LITERAL);
                Matcher matcher = displayFeNamePattern.matcher(withdrawMsgBean.desc);
                String tempFormatString = matcher.replaceFirst(Matcher.quoteReplacement(mContext.getString(R.string.chatui_chat_msg_replacement_of_my_name)));
                // The check is strictly less-than, so at exactly 300000 ms only plain text is
                // shown and no message is posted.
                if (withdrawMsgBean.msg_type == -1 && waste < MAX_CAN_WITHDRAW_TIME) {
                    setNoticeTextWithEditable(tempFormatString + " ",
                            mContext.getString(R.string.chatui_chat_msg_display_type_withdraw_editable_text),
                            withdrawMsgBean.msg_content);
                    mChatAdapter.mUIHandler.sendMessageDelayed(msg, delay);
                } else {
                    setNoticeText(tempFormatString);
                }
            } else {
                if (withdrawMsgBean.msg_type == -1 && waste < MAX_CAN_WITHDRAW_TIME) {
                    setNoticeTextWithEditable(mContext.getString(R.string.chatui_chat_msg_display_type_withdraw_from_you) + " ",
                            mContext.getString(R.string.chatui_chat_msg_display_type_withdraw_editable_text),
                            withdrawMsgBean.msg_content);
                    mChatAdapter.mUIHandler.sendMessageDelayed(msg, delay);
                } else {
                    setNoticeText(mContext.getString(R.string.chatui_chat_msg_display_type_withdraw_from_you));
                }
            }
        } else {
            // withdrawn msg by others 被对方撤回的消息
            if (withdrawMsgBean != null && withdrawMsgBean.desc != null) {
                setNoticeText(withdrawMsgBean.desc);
            } else {
                ShortUserInfo shortUserInfo = mChatContext.getMemberByUserId(mMsg.getMsgFrom());
                if (shortUserInfo != null) {
                    String displayFrName = ConvUiHelper.getPeerDisplayName(shortUserInfo);
                    setNoticeText(mContext.getString(R.string.chatui_chat_msg_display_type_withdraw_from_others, displayFrName));
                } else {
                    setNoticeText("");
                }
            }
        }
    }
}
