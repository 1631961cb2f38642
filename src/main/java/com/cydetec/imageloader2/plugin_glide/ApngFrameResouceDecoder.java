/*
 * Turns an APNG Decoder into a Bitmap resource for Glide. It accepts every Decoder and ignores the
 * requested size. When Glide releases the resource, the bitmap goes back to the pool given here.
 */
package com.cydetec.imageloader2.plugin_glide;

import android.graphics.Bitmap;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.cydetec.imageloader2.apng.decode.Decoder;

/**
 * Lets Glide load an APNG decoder as a Bitmap: its current frame.
 */
public class ApngFrameResouceDecoder implements ResourceDecoder<Decoder, Bitmap> {
    private final BitmapPool mBitmapPool;

    public ApngFrameResouceDecoder(BitmapPool bitmapPool) {
        mBitmapPool = bitmapPool;
    }

    @Override
    public boolean handles(Decoder source, Options options) {
        return true;
    }

    @Override
    public Resource<Bitmap> decode(Decoder source, int width, int height, Options options) {
        // Advances the decoder by one frame on each decode, so each decode yields a different
        // frame.
        return BitmapResource.obtain(source.getNextFrame(), mBitmapPool);
    }
}
