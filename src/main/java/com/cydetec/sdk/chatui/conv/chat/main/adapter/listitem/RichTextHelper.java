/*
 * Turns an HTML message body into styled text whose links route through the chat context instead
 * of the platform's default URL handling. setupView parses the content with a custom tag handler,
 * swaps each URL span for a click span over the same range, then installs a link movement method
 * on the text view. A click is dispatched by link prefix and, when a message is given, reported to
 * the statistics dependency by message type.
 */
package com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem;

import android.content.Context;
import android.text.Html;
import android.text.Html.TagHandler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.chat.main.context.ChatContext;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.RichTextTagHandler;
import com.cydetec.sdk.chatui.util.SchemeUtil;
import com.cydetec.sdk.im.db.table.Msg;

public class RichTextHelper {
    public static final String TELEPHONE_LINK_PREFIX = "tel:";

    public static void setupView(final Context activityContext, final Context context, final ChatContext chatContext, String content, TextView textView,
                                 final Msg richTextMsg, final boolean showLinkUnderLine) {
        // 自定义一个TagHandler,用来解析自定义标签
        TagHandler myTagHandler = new RichTextTagHandler();
        Spanned spanned = Html.fromHtml(content, null, myTagHandler);
        // Copied into a SpannableStringBuilder because Spanned has no setSpan or removeSpan, and
        // spans are added and removed below.
        Spannable spannable = new SpannableStringBuilder(spanned);
        final int spannedLength = spanned.length();
        URLSpan urlSpan[] = spannable.getSpans(0, spannedLength, URLSpan.class);
        for (URLSpan span : urlSpan) {
            int start = spannable.getSpanStart(span);
            int end = spannable.getSpanEnd(span);
            int flag = spannable.getSpanFlags(span);
            final String linkUrl = span.getURL();
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    // With no chat context there is nowhere to route the click, so neither the
                    // link action nor the click log runs.
                    if (chatContext == null) {
                        return;
                    }
                    // Prefixes are checked in order: "tel:", then "cydetec", then any other link.
                    // The checks are case-sensitive.
                    if (linkUrl.startsWith(TELEPHONE_LINK_PREFIX)) {
                        //拨打电话文本消息
                        chatContext.getChatMsgOperationDependency().onTelLinkClick(activityContext, linkUrl);
                    } else if (linkUrl.startsWith("cydetec")) {
                        //自定义scheme
                        if (richTextMsg == null) {
                            //无richTextMsg时按会话id处理
                            SchemeUtil.handUrlSchemeClick(activityContext, context, chatContext.getConvBean().convId, linkUrl);
                        } else {
                            SchemeUtil.handUrlSchemeClick(activityContext, context, richTextMsg, linkUrl, null);
                        }
                    } else {
                        chatContext.getChatMsgOperationDependency().onUrlClick(context, linkUrl);
                    }
                    // Click logging needs the message type, so a click without a message is routed
                    // but not logged.
                    if (richTextMsg == null) {
                        return;
                    }
                    int msgType = richTextMsg.getMsgType();
                    //发送点击日志的消息类型
                    if (msgType == -7 || msgType == 124) {
                        ChatUiSdk.getChatStatisticalAnalysisDependency().onSystemRichTextClickEvent(chatContext.getConvBean(), linkUrl);

                    } else if (msgType == 120 || msgType == 121) {
                        ChatUiSdk.getChatStatisticalAnalysisDependency().onRichTextLinkClickEvent(chatContext.getConvBean(), linkUrl);
                    }
                }

                @Override
                public void updateDrawState(TextPaint drawState) {
                    // Colours the link with the paint's link colour, as a URL span would.
                    drawState.setColor(drawState.linkColor);
                    // 根据参数决定是否显示下划线
                    drawState.setUnderlineText(showLinkUnderLine);
                }
            };
            // Reuses the original span's range and flags so the clickable region matches the link
            // it replaces.
            spannable.setSpan(clickableSpan, start, end, flag);
            // Removing the URL span leaves only the custom click handler on that range.
            spannable.removeSpan(span);
        }

        textView.setLinksClickable(true);
        // The pressed colour is set on the instance from getInstance before that same instance is
        // attached to the view.
        RichTextLinkMovementMethod.getInstance().setColor(context.getResources().getColor(R.color.chatui_pressed_384A4E59));
        textView.setMovementMethod(RichTextLinkMovementMethod.getInstance());
        textView.setText(spannable);
    }
}
