/*
 * Binds an image message sent by the current user by letting the base class bind the shared parts,
 * then handing the image views to ImageMsgHelper.
 */
package com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem;

import android.view.View;

import com.cydetec.sdk.chatui.R;

/**
 * 右边发送的图片消息的ItemView的处理
 */
public class RightImageMsgHandler extends BaseRightMsgHandler<RightImageMsgHandler.RightImageViewHolder> implements MsgHelperDependency {

    public RightImageMsgHandler(MsgHandlerParam param) {
        super(param, R.layout.chatui_chat_item_detail_image_right);
    }

    @Override
    protected RightImageViewHolder newViewHolder(View baseLayout, View itemView) {
        return new RightImageViewHolder(baseLayout, itemView);
    }

    @Override
    protected void bindView() {
        super.bindView();
        // Passes the adapter, the position and this handler, which implements MsgHelperDependency,
        // so the helper can reach back into this handler through that interface.
        ImageMsgHelper.setupView(mContext, mChatAdapter, mPosition, mMsg, mViewHolder.mDetailHolder, this);
    }

    static class RightImageViewHolder extends BaseRightViewHolder {
        final ImageMsgHelper.ViewHolder mDetailHolder;

        RightImageViewHolder(View baseLayout, View itemView) {
            super(baseLayout, itemView);
            mDetailHolder = new ImageMsgHelper.ViewHolder(itemView);
        }
    }
}
