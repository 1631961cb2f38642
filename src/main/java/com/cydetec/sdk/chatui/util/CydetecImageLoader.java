/*
 * Static helpers that wrap Glide for the chat UI. Each builds a request with placeholder and error
 * drawables, adds one scaling step or transform, and loads into an ImageView, a bitmap listener or
 * the download cache. All but getDownloadOnlyRequestBuilder return quietly when the context or
 * target view is null. Width and height may be pixels or dimen ids, resolved by size. An optional
 * Callback is turned into a Glide RequestListener by listener.
 */
package com.cydetec.sdk.chatui.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.tmall.wireless.vaf.virtualview.Helper.ImageLoader;

import java.io.File;

/**
 * Image loading of the chat UI over Glide. Sizes given as dimen resources or pixels are both
 * taken.
 */
public final class CydetecImageLoader {

    /** Told once whether the image showed. */
    public interface Callback {
        /**
         * Runs when Glide reports the image ready. Only loadCenterCrop and loadResizeCenterCrop
         * accept a Callback.
         */
        void onSucceed();

        /**
         * Runs when the request fails. Glide still shows the error drawable, because the listener
         * returns false.
         */
        void onError();
    }

    private CydetecImageLoader() {
    }

    /**
     * The common base of the view loaders: url, placeholder and error drawable. Callers add the
     * scaling step and the target. Glide.with(context) ties the request to that context's
     * lifecycle.
     */
    private static RequestBuilder<Drawable> request(Context context, String url, int placeholder, int error) {
        return Glide.with(context).load(url).placeholder(placeholder).error(error);
    }

    public static void loadCenterCrop(Context context, String url, int placeholder, int error, ImageView imageView) {
        // With no Callback, listener(null) returns null, so no request listener is attached.
        loadCenterCrop(context, url, placeholder, error, imageView, null);
    }

    public static void loadCenterCrop(Context context, String url, int placeholder, int error, ImageView imageView, Callback callback) {
        // Returns without loading when either the context or the view is missing, so callers need
        // no null checks.
        if (context == null || imageView == null) {
            return;
        }
        request(context, url, placeholder, error).centerCrop().listener(listener(callback)).into(imageView);
    }

    public static void loadCenterInside(Context context, String url, int placeholder, int error, ImageView imageView) {
        if (context == null || imageView == null) {
            return;
        }
        // centerInside only scales down, and keeps the whole picture inside the view.
        request(context, url, placeholder, error).centerInside().into(imageView);
    }

    public static void loadFitCenter(Context context, String url, int placeholder, int error, ImageView imageView) {
        if (context == null || imageView == null) {
            return;
        }
        // fitCenter scales up or down until the picture fits entirely, keeping its aspect ratio.
        request(context, url, placeholder, error).fitCenter().into(imageView);
    }

    public static void loadWithoutTransform(Context context, String url, int placeholder, int error, ImageView imageView) {
        if (context == null || imageView == null) {
            return;
        }
        // dontTransform drops all scaling, including what Glide would otherwise take from the
        // ImageView's scaleType.
        request(context, url, placeholder, error).dontTransform().into(imageView);
    }

    /** The picture at its own size, not scaled down to the view. */
    public static void loadOriginalImage(Context context, String url, int placeholder, int error, ImageView imageView) {
        if (context == null || imageView == null) {
            return;
        }
        // Decoding at full dimensions can use much more memory than a view-sized decode.
        request(context, url, placeholder, error).override(Target.SIZE_ORIGINAL).into(imageView);
    }

    public static void loadRoundCenterCrop(Context context, String url, int placeholder, int error, ImageView imageView, int radiusPx) {
        if (context == null || imageView == null) {
            return;
        }
        // CenterCrop runs before RoundedCorners, so the corners are cut from the cropped picture.
        // Glide's RoundedCorners needs a positive radius, so a 0 here becomes 1 px.
        request(context, url, placeholder, error).transform(new com.bumptech.glide.load.resource.bitmap.CenterCrop(),
                new RoundedCorners(Math.max(1, radiusPx))).into(imageView);
    }

    public static void loadResizeCenterInside(Context context, String url, int width, int height, int placeholder, int error, ImageView imageView) {
        if (context == null || imageView == null) {
            return;
        }
        // Both sizes go through size: 120 stays 120 px, while an R.dimen id is read as its pixel
        // size. The image is decoded to fit inside that box.
        request(context, url, placeholder, error).override(size(context, width), size(context, height)).centerInside().into(imageView);
    }

    public static void loadResizeCenterCrop(Context context, String url, int placeholder, int error, ImageView imageView,
                                            int width, int height, Context glideContext, Callback callback) {
        // glideContext, when given, owns the request's lifecycle, and context is only the
        // fallback. The dimen ids are resolved with that same chosen context.
        Context with = glideContext != null ? glideContext : context;
        if (with == null || imageView == null) {
            return;
        }
        // Built without request because Glide must be bound to with, which may differ from
        // context.
        Glide.with(with).load(url).placeholder(placeholder).error(error).override(size(with, width), size(with, height))
                .centerCrop().listener(listener(callback)).into(imageView);
    }

    /** Decodes the picture into a bitmap and hands it to the dynamic-view listener. */
    public static void loadBitmap(Context context, String url, int placeholder, int error, final ImageLoader.Listener listener) {
        if (context == null) {
            return;
        }
        // A CustomTarget made with no size asks Glide for the image's original dimensions.
        Glide.with(context).asBitmap().load(url).placeholder(placeholder).error(error).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                if (listener != null) {
                    listener.onImageLoadSuccess(resource);
                }
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                // The error drawable is dropped, and the listener only learns that the load
                // failed.
                if (listener != null) {
                    listener.onImageLoadFailed();
                }
            }

            // Glide calls this when the request is cleared. Nothing here tells the listener, which
            // still holds the bitmap it was given.
            @Override
            public void onLoadCleared(Drawable placeholder) {
            }
        });
    }

    /** Downloads the picture to Glide's cache without showing it. */
    public static RequestBuilder<File> getDownloadOnlyRequestBuilder(Context context, String url) {
        // context must not be null, because Glide.with rejects it. Nothing downloads until the
        // caller starts the builder, for example with submit().
        return Glide.with(context).downloadOnly().load(url);
    }

    /**
     * 48 stays 48 px, while any app resource id is at least 0x01000000 and is read with
     * getDimensionPixelSize. Pixel values must therefore stay below 0x01000000.
     */
    private static int size(Context context, int value) {
        // resource ids live in the high range; anything below is already pixels
        return value >= 0x01000000 ? context.getResources().getDimensionPixelSize(value) : value;
    }

    private static RequestListener<Drawable> listener(final Callback callback) {
        // A null listener lets .listener(null) attach nothing.
        if (callback == null) {
            return null;
        }
        return new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                callback.onError();
                // Returning false lets Glide go on to show the error drawable.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                callback.onSucceed();
                // Returning false lets Glide set the drawable on the target as usual.
                return false;
            }
        };
    }
}
