/*
 * Builds the display text of an auto-reply message row. When the caller asks for the hint, it
 * appends a clickable link to the auto-reply settings screen. ChatState records which message
 * first showed the link, so the link stays on that one row across rebinds.
 */
package com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.chat.main.context.ChatContext;
import com.cydetec.sdk.chatui.conv.chat.main.context.ChatState;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.view.ClickableTextColorSpan;
import com.cydetec.sdk.im.db.table.Msg;

/**
 * 自动回复
 */
class AutoReplyMsgHelper {
    /**
     * The first hinted bind claims the link by storing its msgId. For example, if the first call
     * is for msgId 42, the flag becomes false and 42 is stored. A later bind of 43 gets plain
     * text, while rebinding 42 shows the link again.
     */
    static void setupView(final Context cydeTecContext, final Context hostContext, final ChatContext chatContext, final Msg msg, final TextView msgTextView, boolean needShowAutoReplyHint) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(hostContext.getString(R.string.chatui_chat_msg_display_type_auto_reply,
                msg.getMsgContent()));
        if (needShowAutoReplyHint) {
            ChatState chatState = chatContext.getChatState();
            boolean isFirstTime = chatState.isFirstTimeShowAutoReplyHint();
            Long showHintMsgId = chatState.getShowAutoReplyHintMsgId();
            boolean isCurrentHintItem = showHintMsgId != null && msg.getMsgId() == showHintMsgId;
            if (isFirstTime || isCurrentHintItem) {
                if (isFirstTime) {
                    chatState.setFirstTimeShowAutoReplyHint(false);
                    chatState.setShowAutoReplyHintMsgId(msg.getMsgId());
                }
                int linkColor = ContextCompat.getColor(hostContext, R.color.chatui_white_common);
                ClickableTextColorSpan colorSpan = new ClickableTextColorSpan(linkColor, true);
                colorSpan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ChatUiSdk.getChatJumpActivityDependency().jumpToAutoReplySettingActivity(hostContext);
                    }
                });
                // Start and end bracket only the appended settings text, so the click span does
                // not cover the reply content.
                int start = spannableStringBuilder.length();
                spannableStringBuilder.append(hostContext.getString(R.string.chatui_chat_auto_reply_set_auto_reply_settings));
                int end = spannableStringBuilder.length();
                spannableStringBuilder.setSpan(colorSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        msgTextView.setText(spannableStringBuilder);
        // The message type, id and sender are passed along with the finished spannable for link
        // handling on this message.
        TextMsgHelper.interceptHyperLink(cydeTecContext, msgTextView, chatContext, msg.getMsgType(), msg.getMsgId(), msg.getMsgFrom());
    }
}
