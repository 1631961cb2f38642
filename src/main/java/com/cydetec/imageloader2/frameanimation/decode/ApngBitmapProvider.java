/*
 * Gives the APNG decoder frame bitmaps from Glide's shared bitmap pool and returns them there, so
 * frames reuse pooled memory.
 */
package com.cydetec.imageloader2.frameanimation.decode;

import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.cydetec.imageloader2.apng.decode.Decoder;

/**
 * Takes frame bitmaps from Glide's bitmap pool and gives them back to it.
 */
public class ApngBitmapProvider implements Decoder.BitmapProvider {
    private final BitmapPool mBitmapPool;

    public ApngBitmapProvider(BitmapPool bitmapPool) {
        mBitmapPool = bitmapPool;
    }

    @Override
    public Bitmap obtain(int width, int height, Bitmap.Config config) {
        Bitmap bitmap = mBitmapPool.getDirty(width, height, config);
        // getDirty may return a pooled bitmap that still holds an older frame's pixels, so it is
        // cleared to transparent first.
        bitmap.eraseColor(0);
        return bitmap;
    }

    @Override
    public void release(Bitmap bitmap) {
        mBitmapPool.put(bitmap);
    }
}
