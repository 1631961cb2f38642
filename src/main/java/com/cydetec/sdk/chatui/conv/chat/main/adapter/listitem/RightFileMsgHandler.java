/*
 * Binds a file message sent by the current user, including its upload progress. Each bind reads
 * the current progress from MsgFileUploadManager and registers a listener. On the first progress
 * callback the listener unregisters itself and asks the adapter to redraw this item, and that
 * redraw binds again, reading the newer progress and registering anew.
 */
package com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem;

import android.view.View;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.im.function.MsgFileUploadManager;

public class RightFileMsgHandler extends BaseRightMsgHandler<RightFileMsgHandler.RightFileMsgViewHolder> {

    public RightFileMsgHandler(MsgHandlerParam param) {
        super(param, R.layout.chatui_chat_item_detail_file_right);
    }

    @Override
    public void bindView() {
        super.bindView();
        FileMsgHelper.bindView(mContext, mViewHolder.mHolder, mMsg);
        int progress = MsgFileUploadManager.getInstance().getMsgFileUploadProgress(mMsg);
        MsgFileUploadManager.getInstance().registerMsgFileUploadListener(mMsg, mMsgFileUploadListener);
        FileMsgHelper.onFileUpload(mViewHolder.mHolder, progress);
    }

    @Override
    public RightFileMsgViewHolder newViewHolder(View baseLayout, View itemView) {
        return new RightFileMsgViewHolder(baseLayout, itemView);
    }

    static class RightFileMsgViewHolder extends BaseRightViewHolder {
        final FileMsgHelper.FileMsgViewHolder mHolder;

        RightFileMsgViewHolder(View baseLayout, View itemView) {
            super(baseLayout, itemView);
            mHolder = new FileMsgHelper.FileMsgViewHolder(itemView);
        }
    }

    public MsgFileUploadManager.MsgFileUploadListener mMsgFileUploadListener = new MsgFileUploadManager.MsgFileUploadListener() {
        @Override
        public void onFileUpload(int progress) {
            MsgFileUploadManager.getInstance().unregisterMsgFileUploadListener(mMsg);
            // Uses mPosition from the latest bind, so the refresh targets the row this handler
            // last bound.
            mChatAdapter.notifyItemChanged(mPosition);
        }
    };
}
