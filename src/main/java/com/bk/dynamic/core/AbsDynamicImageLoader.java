/*
 * Subclasses supply the two loading primitives. bindImage chooses between them by the card view's
 * native view, and getBitmap passes bitmap loading on to the view library's ImageLoader.Listener.
 */
package com.bk.dynamic.core;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.tmall.wireless.vaf.virtualview.Helper.ImageLoader;
import com.tmall.wireless.vaf.virtualview.view.image.ImageBase;

/**
 * The app's network image loading for cards: into the view's own ImageView when it has one, else
 * as a bitmap.
 */
public abstract class AbsDynamicImageLoader {

    protected abstract void loadBitmap(String url, OnBitmapLoadResult result, int width, int height);

    protected abstract void loadImage(String url, ImageView target, int width, int height);

    public void bindImage(String url, final ImageBase imageBase, int width, int height) {
        // When the native view is an ImageView, the subclass loads straight into it and no bitmap
        // callback is made.
        if (imageBase.getNativeView() instanceof ImageView) {
            loadImage(url, (ImageView) imageBase.getNativeView(), width, height);
            return;
        }
        loadBitmap(url, new OnBitmapLoadResult() {
            @Override
            public void onResult(Bitmap bitmap) {
                imageBase.setBitmap(bitmap);
            }
        }, width, height);
    }

    public void getBitmap(String url, int width, int height, final ImageLoader.Listener listener) {
        loadBitmap(url, new OnBitmapLoadResult() {
            @Override
            public void onResult(Bitmap bitmap) {
                // With a null listener the loaded bitmap is dropped; otherwise it is passed on as
                // given.
                if (listener != null) {
                    listener.onImageLoadSuccess(bitmap);
                }
            }
        }, width, height);
    }
}
