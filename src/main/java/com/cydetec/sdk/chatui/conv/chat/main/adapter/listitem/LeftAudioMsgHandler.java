/*
 * Left-side voice message row handler that inflates the left voice layout and delegates audio
 * binding to AudioMsgHelper. bindView runs the base left-row binding first, then passes the left
 * icons, the unread dot and the conversation type.
 */
package com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem;

import android.view.View;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.util.ViewHelper;
import com.cydetec.sdk.im.bean.ConvBean;

/**
 * Description 左侧语音消息类Handler <br/>
 */
public class LeftAudioMsgHandler extends BaseLeftMsgHandler<LeftAudioMsgHandler.LeftAudioMsgViewHolder> {

    public LeftAudioMsgHandler(MsgHandlerParam param) {
        super(param, R.layout.chatui_chat_item_detail_voice_msg_left);
    }

    @Override
    protected LeftAudioMsgViewHolder newViewHolder(View baseLayout, View detailLayout) {
        return new LeftAudioMsgViewHolder(baseLayout, detailLayout);
    }

    @Override
    protected void bindView() {
        super.bindView();

        ConvBean convBean = mChatContext.getConvBean();
        
        // When the chat context has no ConvBean, convType 1 is passed.
        int convType = convBean != null ? convBean.convType : 1;

        // The two drawables are the left-side voice icon and its third frame, and the unread
        // indicator view comes from this row's layout.
        AudioMsgHelper.setupView(mActivityContext, mContext, mChatAdapter, mChatContext, mMsg, convType, mViewHolder.mViewHolder,
                mViewHolder.mDetailView, R.drawable.chatui_icon_voice_left, R.drawable.chatui_icon_voice_left_3,
                mViewHolder.mAudioUnreadIcon);
    }

    //CHECKSTYLE:OFF
    static class LeftAudioMsgViewHolder extends BaseLeftViewHolder {
        final AudioMsgHelper.AudioMsgViewHolder mViewHolder;
        final View mAudioUnreadIcon;

        /**
         * The base holder is built first, then the audio views and the unread dot are found in the
         * same detail view.
         */
        public LeftAudioMsgViewHolder(View baseLayout, View detailView) {
            super(baseLayout, detailView);
            mViewHolder = new AudioMsgHelper.AudioMsgViewHolder(detailView);
            mAudioUnreadIcon = ViewHelper.findView(detailView, R.id.view_voice_unread);
        }
    }
    //CHECKSTYLE:ON
}
