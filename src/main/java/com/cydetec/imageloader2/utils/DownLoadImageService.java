/*
 * Blocks while Glide loads the url as a bitmap, then adds a JPEG entry to the shared Images
 * collection and writes it at quality 100. Because Glide's get() waits for the load, run must be
 * called off the main thread; GlideLoader runs it on its disk thread. Both callbacks run on that
 * same thread.
 */
package com.cydetec.imageloader2.utils;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.bumptech.glide.Glide;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Saves the image at a url into the gallery (Pictures), on the thread that runs it.
 */
public class DownLoadImageService implements Runnable {

    /** Told where the image went, or that it failed. */
    public interface ImageDownLoadCallBack {
        void onDownLoadSuccess(Uri saved);

        void onDownLoadFailed();
    }

    private final Context mContext;
    private final String mUrl;
    private final ImageDownLoadCallBack mCallBack;

    public DownLoadImageService(Context context, String url, ImageDownLoadCallBack callBack) {
        // The application context is kept so that a long save holds no activity.
        mContext = context.getApplicationContext();
        mUrl = url;
        mCallBack = callBack;
    }

    @Override
    public void run() {
        try {
            Bitmap bitmap = Glide.with(mContext).asBitmap().load(mUrl).submit().get();
            ContentValues values = new ContentValues();
            // Named from the current milliseconds, for example IMG_<millis>.jpg.
            values.put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_" + System.currentTimeMillis() + ".jpg");
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            Uri saved = mContext.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            try (OutputStream out = mContext.getContentResolver().openOutputStream(saved)) {
                if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                    throw new IOException("compress failed");
                }
            } catch (Exception e) {
                // Deletes the entry just inserted so that no empty image is left in the gallery,
                // then rethrows to the failure path.
                mContext.getContentResolver().delete(saved, null, null);
                throw e;
            }
            // Reached only after the stream has been closed without error.
            mCallBack.onDownLoadSuccess(saved);
        } catch (Exception e) {
            LJImageLog.e("DownLoadImageService", "save " + mUrl + " failed: " + e);
            mCallBack.onDownLoadFailed();
        }
    }
}
