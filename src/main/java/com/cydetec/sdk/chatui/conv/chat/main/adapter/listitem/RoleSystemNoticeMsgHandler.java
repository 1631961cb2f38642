/*
 * Draws a system notice whose wording depends on who sent it. The message JSON is parsed into
 * RoleSystemNoticeMsgBean, and one of its two texts is shown as rich text in the notice view. The
 * view is hidden when the chosen text is null or empty. The base bindView is not called.
 */
package com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem;

import android.text.TextUtils;
import android.view.View;

import com.cydetec.sdk.chatui.conv.ConvUiHelper;
import com.cydetec.sdk.chatui.util.MsgContentUtils;
import com.cydetec.sdk.chatui.util.UiConstant;
import com.cydetec.sdk.im.bean.msg.RoleSystemNoticeMsgBean;

public class RoleSystemNoticeMsgHandler extends ChatNoticeBaseMsgHandler {

    public RoleSystemNoticeMsgHandler(MsgHandlerParam param) {
        super(param);
    }

    @Override
    public void bindView() {
        RoleSystemNoticeMsgBean msgBean = MsgContentUtils.fromJson(mMsg, RoleSystemNoticeMsgBean.class);

        String noticeContent = null;
        // If the current user sent the message, sender_content is shown; any other sender gets
        // receiver_content.
        if (TextUtils.equals(ConvUiHelper.getMyUserId(), mMsg.getMsgFrom())) {
            noticeContent = msgBean.sender_content;
        } else {
            noticeContent = msgBean.receiver_content;
        }
        mViewHolder.mNoticeMsgTextView.setLinkTextColor(mContext.getResources().getColor(UiConstant.getMainColor()));
        if (!TextUtils.isEmpty(noticeContent)) {
            mViewHolder.mNoticeMsgTextView.setVisibility(View.VISIBLE);
            RichTextHelper.setupView(mActivityContext, mContext, mChatContext, noticeContent,
                    mViewHolder.mNoticeMsgTextView, mMsg, false);
        } else {
            // The text is cleared as well as hidden, so the reused view keeps no earlier notice.
            mViewHolder.mNoticeMsgTextView.setVisibility(View.GONE);
            mViewHolder.mNoticeMsgTextView.setText("");
        }
    }
}
