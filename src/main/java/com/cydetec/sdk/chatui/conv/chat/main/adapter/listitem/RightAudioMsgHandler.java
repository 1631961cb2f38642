/*
 * Binds a voice message sent by the current user: the base class binds the common right-side
 * parts, then AudioMsgHelper fills the voice area using the conversation type and the right-side
 * voice icons.
 */
package com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem;

import android.view.View;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.im.bean.ConvBean;

public class RightAudioMsgHandler extends BaseRightMsgHandler<RightAudioMsgHandler.RightAudioMsgViewHolder> {


    public RightAudioMsgHandler(MsgHandlerParam param) {
        super(param, R.layout.chatui_chat_item_detail_voice_msg_right);
    }

    @Override
    protected RightAudioMsgViewHolder newViewHolder(View baseLayout, View itemView) {
        return new RightAudioMsgViewHolder(baseLayout, itemView);
    }

    @Override
    protected void bindView() {
        super.bindView();
        // 无会话信息时的默认会话类型
        int convType = 1;
        ConvBean convBean = mChatContext.getConvBean();
        if (convBean != null) {
            convType = convBean.convType;
        }
        AudioMsgHelper.setupView(mActivityContext, mContext, mChatAdapter, mChatContext, mMsg, convType, mViewHolder.mViewHolder, mViewHolder.mDetailView,
                R.drawable.chatui_icon_voice_right, R.drawable.chatui_icon_voice_right_3, null);
    }

    static class RightAudioMsgViewHolder extends BaseRightViewHolder {
        final AudioMsgHelper.AudioMsgViewHolder mViewHolder;

        public RightAudioMsgViewHolder(View baseLayout, View itemView) {
            super(baseLayout, itemView);
            // Wraps the voice views found in the item view in AudioMsgHelper's holder so the
            // helper can bind them.
            mViewHolder = new AudioMsgHelper.AudioMsgViewHolder(itemView);
        }
    }
}
