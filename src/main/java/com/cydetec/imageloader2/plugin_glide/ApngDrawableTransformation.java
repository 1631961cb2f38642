/*
 * Adapts a Bitmap transformation to APNG drawables. It runs the transformation once on the first
 * frame, then hands both the transformation and its result to the drawable, which is returned as
 * the same resource. Cache key updates, equality and hash code all come from the wrapped
 * transformation, so instances that wrap equal transformations are interchangeable for caching.
 */
package com.cydetec.imageloader2.plugin_glide;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.cydetec.imageloader2.apng.APNGDrawable;

import java.security.MessageDigest;

public class ApngDrawableTransformation implements Transformation<APNGDrawable> {

    private final Transformation<Bitmap> wrapped;

    public ApngDrawableTransformation(Transformation<Bitmap> wrapped) {
        this.wrapped = wrapped;
    }

    @Override
    public Resource<APNGDrawable> transform(Context context, final Resource<APNGDrawable> resource, int outWidth, int outHeight) {
        APNGDrawable apngDrawable = resource.get();
        BitmapPool bitmapPool = Glide.get(context).getBitmapPool();
        Bitmap firstBitmap = apngDrawable.getFirstFrame();
        // The first frame is wrapped with the bitmap pool only so the wrapped transformation can
        // take it as a Resource.
        Resource<Bitmap> bitmapResource = new BitmapResource(firstBitmap, bitmapPool);
        Resource<Bitmap> transformedResource = wrapped.transform(context, bitmapResource, outWidth, outHeight);
        // The temporary wrapper is recycled only when the wrapped transformation produced a new
        // resource. If it returned the same one, recycling would release the bitmap that is read
        // on the next line.
        if (!bitmapResource.equals(transformedResource)) {
            bitmapResource.recycle();
        }
        Bitmap lastFrame = transformedResource.get();
        apngDrawable.setFrameTransformation(wrapped, lastFrame);
        return resource;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        wrapped.updateDiskCacheKey(messageDigest);
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof ApngDrawableTransformation) {
            ApngDrawableTransformation other = (ApngDrawableTransformation) o;
            return wrapped.equals(other.wrapped);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return wrapped.hashCode();
    }
}
