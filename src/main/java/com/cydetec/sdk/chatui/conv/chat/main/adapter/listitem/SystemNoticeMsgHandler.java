/*
 * Draws a system notice that reads the same for every user. The message JSON is parsed into
 * SystemNoticeBean, and its notice text is rendered as rich text. The notice view is hidden and
 * cleared when that text is null or empty.
 */
package com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem;

import android.text.TextUtils;
import android.view.View;

import com.cydetec.sdk.chatui.util.MsgContentUtils;
import com.cydetec.sdk.chatui.util.UiConstant;
import com.cydetec.sdk.im.bean.msg.SystemNoticeBean;

public class SystemNoticeMsgHandler extends ChatNoticeBaseMsgHandler {

    public SystemNoticeMsgHandler(MsgHandlerParam param) {
        super(param);
    }

    @Override
    public void bindView() {
        SystemNoticeBean msgBean = MsgContentUtils.fromJson(mMsg, SystemNoticeBean.class);
        String noticeContent = msgBean.notice;
        // The main UI color is applied to links before the rich text is set. false is passed to
        // setupView, matching the role notice handler.
        mViewHolder.mNoticeMsgTextView.setLinkTextColor(mContext.getResources().getColor(UiConstant.getMainColor()));
        if (!TextUtils.isEmpty(noticeContent)) {
            mViewHolder.mNoticeMsgTextView.setVisibility(View.VISIBLE);
            RichTextHelper.setupView(mActivityContext, mContext, mChatContext, noticeContent,
                    mViewHolder.mNoticeMsgTextView, mMsg, false);
        } else {
            mViewHolder.mNoticeMsgTextView.setVisibility(View.GONE);
            mViewHolder.mNoticeMsgTextView.setText("");
        }
    }
}
