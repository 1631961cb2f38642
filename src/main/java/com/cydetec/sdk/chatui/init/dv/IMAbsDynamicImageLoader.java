/*
 * Forwards image requests from the dynamic-view library to CydetecImageLoader. The context is held
 * only weakly, so a pending view does not keep it alive. Both entry points silently drop a request
 * when the URL is empty or the context has already been collected.
 */
package com.cydetec.sdk.chatui.init.dv;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bk.dynamic.core.AbsDynamicImageLoader;
import com.bk.dynamic.core.OnBitmapLoadResult;
import com.cydetec.common.log.Logg;
import com.cydetec.sdk.chatui.util.CydetecImageLoader;
import com.cydetec.sdk.chatui.util.UiConstant;
import com.tmall.wireless.vaf.virtualview.Helper.ImageLoader;

import java.lang.ref.WeakReference;

/**
 * Feeds dynamic-view image requests into CydetecImageLoader. The loading placeholder serves as
 * both the placeholder and the error image.
 */
public class IMAbsDynamicImageLoader extends AbsDynamicImageLoader {
    private static final String TAG = "IMAbsDynamicImageLoader";
    /**
     * Holds a weak reference to the context, so get() returns null once the context is collected.
     * Each method checks it before starting a load.
     */
    private WeakReference<Context> mActivity;

    public IMAbsDynamicImageLoader(Context activity) {
        mActivity = new WeakReference<>(activity);
    }

    /**
     * Asks CydetecImageLoader for a bitmap with the loading placeholder. Only a bitmap success is
     * passed on to result. Drawable success and failure are just logged, so result is not called
     * in those cases.
     */
    @Override
    protected void loadBitmap(String url, final OnBitmapLoadResult result, int width, int height) {
        Logg.d(TAG, "#loadBitmap,uri=" + url);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (mActivity.get() == null) {
            return;
        }
        // get() is called again here rather than reusing the earlier checked value.
        CydetecImageLoader.loadBitmap(mActivity.get(), url, UiConstant.getImageLoadingPlaceholder(), UiConstant.getImageLoadingPlaceholder(), new ImageLoader.Listener() {
            @Override
            public void onImageLoadSuccess(Bitmap bitmap) {
                Logg.d(TAG, "onImageLoadSuccess");
                // A null result is allowed; the bitmap is then simply discarded.
                if (result != null) {
                    result.onResult(bitmap);
                }
            }

            @Override
            public void onImageLoadSuccess(Drawable drawable) {
                Logg.d(TAG, "onImageLoadSuccess ");
            }

            @Override
            public void onImageLoadFailed() {
                Logg.e(TAG, "onImageLoadFailed ");
            }

        });
    }

    /**
     * Chooses a CydetecImageLoader transform from the target's scale type, so target must be
     * non-null. The width and height arguments are not passed on.
     */
    @Override
    protected void loadImage(String url, ImageView target, int width, int height) {
        Logg.d(TAG, "#loadImage,uri=" + url);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (mActivity.get() == null) {
            return;
        }
        switch (target.getScaleType()) {
            case FIT_CENTER:
                CydetecImageLoader.loadFitCenter(mActivity.get(), url, UiConstant.getImageLoadingPlaceholder(), UiConstant.getImageLoadingPlaceholder(), target);
                break;
            case CENTER_INSIDE:
                CydetecImageLoader.loadCenterInside(mActivity.get(), url, UiConstant.getImageLoadingPlaceholder(), UiConstant.getImageLoadingPlaceholder(), target);
                break;
            // FIT_XY shares the center-crop load, so the view receives an image that is already
            // cropped to its shape.
            case CENTER_CROP:
            case FIT_XY:
                CydetecImageLoader.loadCenterCrop(mActivity.get(), url, UiConstant.getImageLoadingPlaceholder(), UiConstant.getImageLoadingPlaceholder(), target);
                break;
            // Every other scale type, such as CENTER or MATRIX, loads the image without a
            // transform.
            default:
                CydetecImageLoader.loadWithoutTransform(mActivity.get(), url, UiConstant.getImageLoadingPlaceholder(), UiConstant.getImageLoadingPlaceholder(), target);
        }
    }
}
