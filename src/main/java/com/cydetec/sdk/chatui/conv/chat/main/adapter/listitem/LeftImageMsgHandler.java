/*
 * Renders an incoming single image message. After the base handler binds the shared left-side
 * parts, it hands the view and its state to ImageMsgHelper.
 */
package com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem;

import android.view.View;

import com.cydetec.sdk.chatui.R;

// 图片消息
public class LeftImageMsgHandler extends BaseLeftMsgHandler<LeftImageMsgHandler.LeftImageViewHolder>
        implements MsgHelperDependency {

    public LeftImageMsgHandler(MsgHandlerParam param) {
        super(param, R.layout.chatui_chat_item_detail_image_left);
    }

    @Override
    protected LeftImageViewHolder newViewHolder(View v, View detailLayout) {
        return new LeftImageViewHolder(v, detailLayout);
    }

    @Override
    protected void bindView() {
        super.bindView();
        // The adapter and item position go along with the message. The handler passes itself as
        // the MsgHelperDependency it implements.
        ImageMsgHelper.setupView(mContext, mChatAdapter, mPosition, mMsg, mViewHolder.mDetailHolder, this);
    }

    static class LeftImageViewHolder extends BaseLeftViewHolder {
        final ImageMsgHelper.ViewHolder mDetailHolder;

        LeftImageViewHolder(View v, View detailLayout) {
            super(v, detailLayout);
            mDetailHolder = new ImageMsgHelper.ViewHolder(detailLayout);
        }
    }
}
