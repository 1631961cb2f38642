/*
 * Binds an image message row: the tap handler, the loading animation and the picture itself.
 * setupView first tries a local file, found either on the message or in the ChatUiSp cache keyed
 * by conversation and message id, and sizes the view from the image's pixel dimensions. Without a
 * usable file, it starts a download-only request whose success writes the file path back to the
 * message and the cache, then refreshes the adapter. The loading image view's tag holds the
 * message currently bound to the row, and the download failure callback checks that tag.
 * recycleViewHolder only stops the animation.
 */
package com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.cydetec.common.log.Logg;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.chat.event.ChatImageClickEvent;
import com.cydetec.sdk.chatui.conv.chat.main.adapter.ChatAdapter;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.ChatUiSp;
import com.cydetec.sdk.chatui.util.CydetecImageLoader;
import com.cydetec.sdk.chatui.util.MsgContentUtils;
import com.cydetec.sdk.chatui.util.UiConstant;
import com.cydetec.sdk.chatui.util.ViewHelper;
import com.cydetec.sdk.chatui.util.glide.FileTarget;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.net.response.UserSendImageBean;

import java.io.File;

/**
 * Description 图片相关的通用逻辑 <br/>
 */
@SuppressWarnings({"checkstyle:LineLength", "MagicNumber"})
class ImageMsgHelper {
    private static final String TAG = "ImageMsgHelper";

    // Order is local file, then network download, then the failure placeholder. The loading
    // animation starts first. The local path stops it in its callbacks; the network path leaves it
    // running until the rebind that follows a download, or shows the failure placeholder and stops
    // it when the download fails while the row still shows this message.
    static void setupView(Context context, final ChatAdapter chatAdapter, final int position, final Msg msg, final ViewHolder holder,
                                 MsgHelperDependency dependency) {
        final ImageView imageView = holder.mImageView;
        // The click posts a ChatImageClickEvent on the SDK event bus carrying the message and this
        // row's ImageView.
        dependency.setDetailLayoutOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChatUiSdk.getEventBus().post(new ChatImageClickEvent(msg, imageView));
                Logg.i(TAG, "ImageMsg onEmotionTabClick: " + MsgContentUtils.getDebugString(msg));
            }
        });

        showLoadingAnimation(holder);
        // The tag is compared by reference (==) in onLoadFailed, so it must be the same Msg object
        // this bind received.
        holder.mLoadingImageView.setTag(msg);
        if (loadImageFromLocalFile(context, msg, imageView, new CydetecImageLoader.Callback() {
            @Override
            public void onSucceed() {
                stopLoadingView(holder);
            }

            @Override
            public void onError() {
                stopLoadingView(holder);
            }
        })) {
            return;
        }

        if (loadImageFromNetwork(context, chatAdapter, position, msg, holder)) {
            return;
        }

        // 默认显示
        imageView.setImageResource(UiConstant.getImageDownloadFailPlaceholder());
        stopLoadingView(holder);
    }

    // A recycled row loses its spinner here; a download still running for it is not cancelled and
    // is filtered by the tag check.
    static void recycleViewHolder(Context activityContext, ViewHolder holder) {
        stopLoadingView(holder);
    }

    private static boolean loadImageFromLocalFile(Context context, Msg msg, ImageView imageView, final CydetecImageLoader.Callback callback) {
        String filePath = msg.getFilePath();
        if (TextUtils.isEmpty(filePath)) { // 如果自己发的或查看的图片，filePath是有值的；而接收的，去取以前保存的值
            filePath = ChatUiSp.getInstance().getImageLocalCache(msg.getConvId(), msg.getMsgId());
        } else {
            // Recording the path lets a later bind of this message find the file even when the Msg
            // object has no filePath.
            ChatUiSp.getInstance().setImageLocalCache(msg.getConvId(), msg.getMsgId(), filePath);
        }

        // A cached path whose file has been deleted fails this check and falls through to the
        // network path.
        if (!TextUtils.isEmpty(filePath) && new File(filePath).exists()) {
            Resources resources = context.getResources();

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;

            // inJustDecodeBounds makes decodeFile read only the header into outWidth and
            // outHeight, without allocating pixels.
            BitmapFactory.decodeFile(filePath, options);// 只读取图片尺寸

            int imgWidth = options.outWidth;
            int imgHeight = options.outHeight;

            int maxWidth = resources.getDimensionPixelSize(R.dimen.chatui_chat_img_max_width);
            int minWidth = resources.getDimensionPixelSize(R.dimen.chatui_chat_img_height);

            // A zero width or height falls back to maxWidth by minWidth, which gives the wide case
            // below a ratio of 1.
            if (imgWidth == 0 || imgHeight == 0) {
                imgWidth = maxWidth;
                imgHeight = minWidth;
            }

            int imgViewWidth;
            // 正常图
            if (imgWidth > imgHeight) {
                if (imgWidth / imgHeight <= 2) {
                    imgViewWidth = imgWidth * minWidth / imgHeight;// 计算出按比例确定的宽度
                } else {// 对于超长图
                    imgViewWidth = maxWidth;
                }
            } else {// 对于宽比高小的或相等的
                /**
                 * 1. 高比宽>2 的超长图，view宽度取minWidth的一半，只显示图的一部分。
                 * 2. 否则，按比例计算view宽度。
                 */
                if (imgHeight / imgWidth <= 2) {
                    imgViewWidth = imgWidth * minWidth / imgHeight;
                } else // 超长图
                {
                    imgViewWidth = minWidth / 2;
                }
            }

            // The loader resizes to imgViewWidth by minWidth with a centre crop and reports
            // through callback, which stops the spinner on success or error.
            CydetecImageLoader.loadResizeCenterCrop(context, filePath, UiConstant.getImageLoadingPlaceholder(), UiConstant.getImageDownloadFailPlaceholder(), imageView, imgViewWidth, minWidth, context, callback);
            // Returning true tells setupView the local branch owns the row, even though the load
            // finishes asynchronously.
            return true;
        }
        return false;
    }

    private static boolean loadImageFromNetwork(Context context, final ChatAdapter chatAdapter, final int position, final Msg msg,
                                                final ViewHolder holder) {
        // A message without an image bean or without an original URL returns false, so setupView
        // shows the failure placeholder.
        UserSendImageBean imageBean = MsgContentUtils.getImageBean(msg);
        if (imageBean != null) {
            String imgUrl = imageBean.original;
            if (!TextUtils.isEmpty(imgUrl)) {
                // The request only downloads into FileTarget and puts nothing in the view. Both
                // listener methods return true to mark the event as handled, and the picture
                // appears on the rebind.
                CydetecImageLoader.getDownloadOnlyRequestBuilder(context, imgUrl)
                        .listener(new RequestListener<File>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<File> target, boolean isFirstResource) {
                                // A row rebound to another message meanwhile is left to that bind.
                                if (holder.mLoadingImageView.getTag() == msg) {
                                    holder.mImageView.setImageResource(UiConstant.getImageDownloadFailPlaceholder());
                                    stopLoadingView(holder);
                                }
                                return true;
                            }

                            @Override
                            public boolean onResourceReady(File resource, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource) {
                                if (resource != null && resource.exists()) {
                                    // The downloaded path is stored on the message and in the
                                    // cache, then the rows are refreshed, so the next bind of this
                                    // message, wherever it now sits, takes the local-file branch.
                                    msg.setFilePath(resource.getAbsolutePath());
                                    ChatUiSp.getInstance().setImageLocalCache(msg.getConvId(), msg.getMsgId(), resource.getAbsolutePath());
                                    // notifyDataSetChanged rebinds every visible row rather than a
                                    // single position, so it does not matter if position has
                                    // moved.
                                    chatAdapter.notifyDataSetChanged();
                                }
                                return true;
                            }
                        })
                        .into(new FileTarget());

                return true;
            } else {
                Logg.e(TAG, "cannot find img url: " + imageBean);
            }
        } else {
            Logg.e(TAG, "invalid msg: " + MsgContentUtils.getDebugString(msg));
        }
        return false;
    }

    // region 加载动画处理
    private static void showLoadingAnimation(ViewHolder holder) {
        // The loading placeholder stays in mImageView until a real image or the failure
        // placeholder replaces it.
        holder.mImageView.setImageResource(UiConstant.getImageLoadingPlaceholder());
        holder.mLoadingImageView.setVisibility(View.VISIBLE);
        holder.mLoadingImageView.startAnimation(UiConstant.getImageLoadingAnimation());
    }

    // Used by every end state: the local-load callbacks, the download failure, the no-source
    // fallback and recycling.
    private static void stopLoadingView(ViewHolder holder) {
        // 停止加载动画
        holder.mLoadingImageView.clearAnimation();
        holder.mLoadingImageView.setVisibility(View.GONE);
    }
    // endregion

    //CHECKSTYLE:ON
    static class ViewHolder {
        final ImageView mImageView;
        final ImageView mLoadingImageView;

        /**
         * Both views are looked up in the detail layout and cast to ImageView, so those ids must
         * be ImageViews.
         */
        ViewHolder(View detailLayout) {
            mImageView = (ImageView) ViewHelper.findView(detailLayout, R.id.chatui_chat_image);
            mLoadingImageView = (ImageView) ViewHelper.findView(detailLayout, R.id.chatui_chat_loading_image);
        }
    }
}
