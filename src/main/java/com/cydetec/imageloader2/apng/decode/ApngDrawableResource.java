/*
 * Wraps an APNGDrawable as a Glide resource: its size is the drawable's own estimate, and
 * releasing it stops the animation and frees the decoder.
 */
package com.cydetec.imageloader2.apng.decode;

import com.bumptech.glide.load.resource.drawable.DrawableResource;
import com.cydetec.imageloader2.apng.APNGDrawable;

public class ApngDrawableResource extends DrawableResource<APNGDrawable> {

    public ApngDrawableResource(APNGDrawable drawable) {
        super(drawable);
    }

    @Override
    public Class<APNGDrawable> getResourceClass() {
        return APNGDrawable.class;
    }

    @Override
    public int getSize() {
        return drawable.getSize();
    }

    @Override
    public void recycle() {
        drawable.stop();
        drawable.recycle();
    }
}
