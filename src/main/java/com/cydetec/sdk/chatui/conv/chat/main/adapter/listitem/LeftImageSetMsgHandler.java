/*
 * Renders an incoming image set message as one cover tile. The first image URL is loaded
 * center-cropped, and a label shows how many images the set holds. Invalid data ends the bind
 * early with a failure placeholder. Otherwise a loading animation runs over the tile until the
 * image loader reports success or error, and tapping the tile posts a ChatImageClickEvent on the
 * ChatUiSdk event bus. The two static helpers start and stop that animation on the holder.
 */
package com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetec.common.log.Logg;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.chat.event.ChatImageClickEvent;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.CydetecImageLoader;
import com.cydetec.sdk.chatui.util.MsgContentUtils;
import com.cydetec.sdk.chatui.util.UiConstant;
import com.cydetec.sdk.chatui.util.ViewHelper;
import com.cydetec.sdk.im.bean.msg.ImageSetMsgBean;
import com.cydetec.sdk.im.db.table.Msg;

// 左侧图片组消息
public class LeftImageSetMsgHandler extends BaseLeftMsgHandler<LeftImageSetMsgHandler.LeftImageSetMsgViewHolder> {

    public LeftImageSetMsgHandler(MsgHandlerParam param) {
        super(param, R.layout.chatui_chat_item_detail_image_set);
    }

    @Override
    protected void bindView() {
        super.bindView();

        // Shared by the invalid-data branch and the loader's error image, so both cases show the
        // same failure picture.
        final int defaultPlaceholder = UiConstant.getImageDownloadFailPlaceholder();

        ImageSetMsgBean bean = MsgContentUtils.getImageSetBean(mMsg);
        // With no bean, no images or an empty first URL, this shows the failure placeholder, hides
        // the count and returns. It stops the loading view first, so no spinner from an earlier
        // load is left running.
        if (bean == null || bean.images == null || bean.images.length <= 0 || TextUtils.isEmpty(bean.images[0])) {  // 数据异常
            stopLoadingView(mViewHolder);
            mViewHolder.mImageView.setImageResource(defaultPlaceholder);
            mViewHolder.mImageCountTextView.setVisibility(View.GONE);
            Logg.e(TAG, "invalid data: " + MsgContentUtils.getDebugString(mMsg));
            return;
        }

        // 显示动画
        showLoadingAnimation(mViewHolder);

        // 设置图片
        int placeholder = UiConstant.getImageLoadingPlaceholder();
        // Only images[0] is loaded. The loading placeholder shows while fetching and the failure
        // placeholder shows on error, and both callbacks stop the spinner started just above.
        CydetecImageLoader.loadCenterCrop(mContext, bean.images[0], placeholder,
                defaultPlaceholder, mViewHolder.mImageView, new CydetecImageLoader.Callback() {
                    @Override
                    public void onSucceed() {
                        if (mViewHolder != null) {
                            stopLoadingView(mViewHolder);
                        }
                    }

                    @Override
                    public void onError() {
                        if (mViewHolder != null) {
                            stopLoadingView(mViewHolder);
                        }
                    }
                });

        // 设置图片张数
        String imagesCountText = mContext.getString(R.string.chatui_chat_msg_image_set_count, bean.images.length);
        mViewHolder.mImageCountTextView.setText(imagesCountText);
        mViewHolder.mImageCountTextView.setVisibility(View.VISIBLE);

        // A final local copy, so the listener posts the message bound now and not whatever the
        // field holds later.
        final Msg msg = mMsg;
        // 点击图片事件
        setDetailLayoutOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChatUiSdk.getEventBus().post(new ChatImageClickEvent(msg, v));
                Logg.i(TAG, "ImageSetMsg onClick: " + MsgContentUtils.getDebugString(msg));
            }
        });
    }

    @Override
    protected LeftImageSetMsgViewHolder newViewHolder(View v, View detailLayout) {
        return new LeftImageSetMsgViewHolder(v, detailLayout);
    }

    /**
     * Replaces whatever the recycled cover showed with the loading placeholder before the loader
     * runs, then shows and starts the spinner.
     */
    private static void showLoadingAnimation(LeftImageSetMsgViewHolder holder) {
        // 显示 loading
        holder.mImageView.setImageResource(UiConstant.getImageLoadingPlaceholder());
        holder.mLoadingImageView.setVisibility(View.VISIBLE);
        holder.mLoadingImageView.startAnimation(UiConstant.getImageLoadingAnimation());
    }

    /**
     * The animation is cleared before the view is hidden, so it does not keep running while gone.
     */
    private static void stopLoadingView(LeftImageSetMsgViewHolder holder) {
        // 停止并隐藏 loading
        holder.mLoadingImageView.clearAnimation();
        holder.mLoadingImageView.setVisibility(View.GONE);
    }

    static class LeftImageSetMsgViewHolder extends BaseLeftViewHolder {
        ImageView mImageView;   // 图片
        ImageView mLoadingImageView;    // 加载图片
        TextView mImageCountTextView;   // 组图数量

        LeftImageSetMsgViewHolder(View parent, View detailLayout) {
            super(parent, detailLayout);
            mImageView = ViewHelper.findView(detailLayout, R.id.iv_image_set);
            mLoadingImageView = ViewHelper.findView(detailLayout, R.id.chatui_chat_loading_image);
            mImageCountTextView = ViewHelper.findView(detailLayout, R.id.tv_image_set_count);
        }
    }
}
