/*
 * Base for centred notice rows: it passes layout id 0 and isMe false and swaps the base layout for
 * the notice layout, so no message layout is nested and the holder's detail view is the whole row,
 * which therefore gets BaseMsgHandler's tap and long-press listeners. Subclasses fill the row in
 * their bindView() with setNoticeText for plain text, or with setNoticeTextWithEditable for text
 * followed by a link that sends content back to the input box.
 */
package com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem;

import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.bean.MsgKernelElement;
import com.cydetec.sdk.chatui.conv.chat.event.SendTextToCurrentConvInputBoxEvent;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.JsonUtil;
import com.cydetec.sdk.chatui.util.SchemeUtil;
import com.cydetec.sdk.chatui.util.UiConstant;
import com.cydetec.sdk.chatui.view.ClickableTextColorSpan;

/**
 * A centred notice row (system notices, withdrawn messages, collapsed cards).
 */
public abstract class ChatNoticeBaseMsgHandler extends BaseMsgHandler<ChatNoticeViewHolder> {

    public ChatNoticeBaseMsgHandler(MsgHandlerParam param) {
        // Layout id 0 makes getView skip inflating a message layout.
        super(param, 0, false);
    }

    @Override
    protected int overrideBaseLayoutResId() {
        return R.layout.chatui_chat_item_notice;
    }

    @Override
    protected ChatNoticeViewHolder newViewHolder(View baseLayout, View detailLayout) {
        return new ChatNoticeViewHolder(baseLayout, detailLayout);
    }

    protected void setNoticeText(CharSequence text) {
        mViewHolder.mNoticeMsgTextView.setVisibility(View.VISIBLE);
        // Clears the link handling that an earlier setNoticeTextWithEditable call may have left on
        // this view.
        mViewHolder.mNoticeMsgTextView.setMovementMethod(null);
        mViewHolder.mNoticeMsgTextView.setText(text);
    }

    /**
     * The text followed by a link (editText) that puts content back into the input box.
     */
    protected void setNoticeTextWithEditable(String text, String editText, final String content) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        ClickableTextColorSpan span = new ClickableTextColorSpan(mContext.getResources().getColor(UiConstant.getMainColor()), false);
        span.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The content is wrapped in an element, turned into JSON and passed as the
                // im_msg_data query parameter of the scheme url that the posted event carries.
                MsgKernelElement element = new MsgKernelElement(-1, content, null);
                String url = Uri.parse(SchemeUtil.SCHEME_SENDTEXTTOCURRENTINPUTBOX).buildUpon()
                        .appendQueryParameter("im_msg_data", JsonUtil.toJson(element)).build().toString();
                ChatUiSdk.getEventBus().post(new SendTextToCurrentConvInputBoxEvent(url));
            }
        });
        // The span covers only editText: for text of length 11 and editText "Re-edit", it runs
        // from 11 to 18.
        int start = builder.length();
        builder.append(editText);
        builder.setSpan(span, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mViewHolder.mNoticeMsgTextView.setVisibility(View.VISIBLE);
        mViewHolder.mNoticeMsgTextView.setText(builder);
        // Needed for the clickable span to receive taps.
        mViewHolder.mNoticeMsgTextView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
