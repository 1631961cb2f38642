/*
 * Renders a smart assistant notice message inside a chat card. The view holder built by
 * newDetailViewHolder from detailLayoutResId's layout is the one bindDetailView fills for each
 * message. Binding parses the message JSON into a SmartAssistantNoticeMsgBean, shows or hides the
 * header, tips and answer list, and feeds the answers to a new SmartAssistantNoticeListAdapter.
 * When the answers are exactly one text answer, a copy-to-chat button is also shown. That button
 * sends the text to the input box through the same scheme URL that the adapter's text rows use.
 */
package com.cydetec.sdk.chatui.biz.handler;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydetec.common.log.Logg;
import com.cydetec.common.utils.base.StringUtil;
import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.biz.msg.SmartAssistantNoticeMsgBean;
import com.cydetec.sdk.chatui.conv.ConvUiHelper;
import com.cydetec.sdk.chatui.conv.bean.MsgKernelElement;
import com.cydetec.sdk.chatui.conv.chat.event.SmartAssistantNoticeItemClickEvent;
import com.cydetec.sdk.chatui.conv.chat.main.adapter.ChatAdapter;
import com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem.BaseCardMsgHandler;
import com.cydetec.sdk.chatui.conv.chat.main.context.ChatContext;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.JsonUtil;
import com.cydetec.sdk.chatui.util.SchemeUtil;
import com.cydetec.sdk.chatui.util.UiConstant;
import com.cydetec.sdk.chatui.util.ViewHelper;
import com.cydetec.sdk.chatui.view.fulllist.FullListView;
import com.cydetec.sdk.im.db.table.Msg;

import java.util.ArrayList;
import java.util.List;

/**
 * 智能通知消息
 */
public class SmartAssistantNoticeMsgHandler extends BaseCardMsgHandler<SmartAssistantNoticeMsgHandler.SmartAssistantNoticeViewHolder> {
    /**
     * This layout must contain every id that SmartAssistantNoticeViewHolder looks up, because the
     * holder resolves them all once in its constructor and bind code uses them without null
     * checks.
     */
    @Override
    public int detailLayoutResId() {
        return R.layout.chatui_chat_item_smart_assistant_notice;
    }

    @Override
    public SmartAssistantNoticeViewHolder newDetailViewHolder(View rootView) {
        return new SmartAssistantNoticeViewHolder(rootView);
    }


    /**
     * Holds the child views of one detail layout, resolved once, so each later bind reuses them
     * instead of searching the view tree again.
     */
    public static class SmartAssistantNoticeViewHolder {
        public final LinearLayout mLlHeader;
        public final ImageView mIvIcon;
        public final TextView mTvLabel;
        public final TextView mTvTail;
        public final TextView mTvTips;
        public final FullListView mSmartAssistantNoticeListView;

        public final View mLineBtn;
        public final TextView mBtnCopyToChat;

        public SmartAssistantNoticeViewHolder(View rootView) {
            mLlHeader = ViewHelper.findView(rootView, R.id.ll_header);
            mIvIcon = ViewHelper.findView(rootView, R.id.iv_icon);
            mTvLabel = ViewHelper.findView(rootView, R.id.tv_label);
            mTvTail = ViewHelper.findView(rootView, R.id.tv_tail);
            mTvTips = ViewHelper.findView(rootView, R.id.tv_tips);
            mSmartAssistantNoticeListView = ViewHelper.findView(rootView, R.id.lv_smart_assistant);
            mLineBtn = ViewHelper.findView(rootView,R.id.line_btn);
            mBtnCopyToChat = ViewHelper.findView(rootView, R.id.btn_copy_to_chat);
        }
    }

    public SmartAssistantNoticeMsgHandler() {
    }

    /**
     * Every path through this method sets the visibility of each toggled view: header, tips, list,
     * copy button and its divider. A holder that previously showed another message therefore keeps
     * nothing visible from that earlier bind.
     */
    @Override
    public void bindDetailView(final Context activityContext, final ChatContext chatContext,
                               ChatAdapter chatAdapter, SmartAssistantNoticeViewHolder viewHolder,
                               final Msg msg, int position) {
        // The whole card is driven by the message content parsed as JSON. A null result is treated
        // as unparseable content.
        final SmartAssistantNoticeMsgBean smartAssistantNoticeMsgBean = JsonUtil.fromJson(msg.getMsgContent(), SmartAssistantNoticeMsgBean.class);
        // Content that does not parse ends the bind early, after hiding what the previous bind
        // left in the views.
        if (smartAssistantNoticeMsgBean == null) {
            viewHolder.mLlHeader.setVisibility(View.GONE);
            viewHolder.mTvTips.setVisibility(View.GONE);
            viewHolder.mSmartAssistantNoticeListView.setVisibility(View.GONE);
            viewHolder.mBtnCopyToChat.setVisibility(View.GONE);
            viewHolder.mLineBtn.setVisibility(View.GONE);
            return;
        }
        //messages header
        boolean hasNotHeader = TextUtils.isEmpty(smartAssistantNoticeMsgBean.icon)
                && TextUtils.isEmpty(smartAssistantNoticeMsgBean.label)
                && TextUtils.isEmpty(smartAssistantNoticeMsgBean.tail);
        if (hasNotHeader) {
            viewHolder.mLlHeader.setVisibility(View.GONE);
        } else {
            viewHolder.mLlHeader.setVisibility(View.VISIBLE);
            // The icon's visibility is only managed while the header is shown; when the header is
            // gone, the icon's state does not matter.
            if (TextUtils.isEmpty(smartAssistantNoticeMsgBean.icon)) {
                viewHolder.mIvIcon.setVisibility(View.GONE);
            } else {
                viewHolder.mIvIcon.setVisibility(View.VISIBLE);
                ConvUiHelper.loadCircleImage(activityContext, smartAssistantNoticeMsgBean.icon, viewHolder.mIvIcon,
                        R.dimen.chatui_chat_smart_assistant_icon_size,
                        R.dimen.chatui_chat_smart_assistant_icon_size,
                        UiConstant.getImageLoadingPlaceholder());
            }
            // Label and tail are only written when the header is shown. When the header is hidden,
            // the text from an earlier bind stays in place but cannot be seen.
            viewHolder.mTvLabel.setText(StringUtil.trim(smartAssistantNoticeMsgBean.label));
            viewHolder.mTvTail.setText(StringUtil.trim(smartAssistantNoticeMsgBean.tail));

        }
        //messages tips
        if (TextUtils.isEmpty(smartAssistantNoticeMsgBean.tips)) {
            viewHolder.mTvTips.setVisibility(View.GONE);
        } else {
            viewHolder.mTvTips.setVisibility(View.VISIBLE);
            viewHolder.mTvTips.setText(StringUtil.trim(smartAssistantNoticeMsgBean.tips));
        }

        //answer info list
        SmartAssistantNoticeListAdapter adapter = new SmartAssistantNoticeListAdapter(mActivityContext, activityContext, chatContext.getConvBean(),smartAssistantNoticeMsgBean.msg_id, smartAssistantNoticeMsgBean.type);
        viewHolder.mSmartAssistantNoticeListView.setAdapter(adapter);
        viewHolder.mSmartAssistantNoticeListView.setVisibility(View.VISIBLE);
        // Copying into a new list gives the adapter a non-null list even when answer is null or
        // empty. It also keeps the adapter from holding the parsed bean's own list.
        final List<SmartAssistantNoticeMsgBean.AnswerInfo> smartAssistantNoticeAnswers = new ArrayList<>();
        if (CollectionUtil.isNotEmpty(smartAssistantNoticeMsgBean.answer)) {
            smartAssistantNoticeAnswers.addAll(smartAssistantNoticeMsgBean.answer);
        }
        adapter.setData(smartAssistantNoticeAnswers);

        // The button and its divider are hidden first and only shown again by the single-text case
        // below, so a holder that showed a button before does not keep it.
        viewHolder.mBtnCopyToChat.setVisibility(View.GONE);
        viewHolder.mLineBtn.setVisibility(View.GONE);

        // a single text answer can be copied to the current input box
        if (smartAssistantNoticeAnswers.size() == 1) {
            final SmartAssistantNoticeMsgBean.AnswerInfo answerInfo = smartAssistantNoticeAnswers.get(0);
            // A single image answer, or any other non-text type, leaves the button hidden.
            if (answerInfo.type == -1) {
                viewHolder.mBtnCopyToChat.setVisibility(View.VISIBLE);
                viewHolder.mLineBtn.setVisibility(View.VISIBLE);
                viewHolder.mBtnCopyToChat.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Position 0 is the index of the only answer. Compared with the adapter's
                        // text row report, this call passes 1 instead of 2 in the tenth argument.
                        ChatUiSdk.getChatStatisticalAnalysisDependency().onSmartAssistantNoticeItemClickEvent(null,chatContext.getConvBean(),0,answerInfo.id,answerInfo.payload,smartAssistantNoticeMsgBean.msg_id,smartAssistantNoticeMsgBean.type,-1,null,1,null);
                        Logg.i("SmartAssistantNotice","click CopyToChat Btn : answerPosition = " + 0 + "; answerInfoId = " + answerInfo.id
                                + "; answerPayload = " + answerInfo.payload + "; msgid = " + smartAssistantNoticeMsgBean.msg_id + "; msgType = " + smartAssistantNoticeMsgBean.type);
                        // Unlike the adapter's text row, this dispatch receives the Msg itself
                        // instead of null. It also records position 0 and the value 1 in the click
                        // event.
                        SchemeUtil.handUrlSchemeClick(mActivityContext, activityContext, msg,
                                "lianjiaim://ljim/sendTextToCurrentInputBox?im_msg_data="
                                + Uri.encode(JsonUtil.toJson(new MsgKernelElement(answerInfo.type, answerInfo.payload, null)))
                                + "&im_dig_data=" + Uri.encode(JsonUtil.toJson(new SmartAssistantNoticeItemClickEvent(null, 0,
                                answerInfo.id, answerInfo.type, answerInfo.payload, null, smartAssistantNoticeMsgBean.msg_id,
                                smartAssistantNoticeMsgBean.type, null, 1))), null);
                    }
                });
            }
        }
    }
}
