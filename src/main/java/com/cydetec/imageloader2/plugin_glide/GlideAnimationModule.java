/*
 * Glide library module that adds APNG support to the registry. The stream and byte-buffer decoders
 * are prepended so Glide tries them before its built-in decoders for the same types, and the
 * stream decoder reuses the byte-buffer decoder instance. The encoder lets decoded APNGs be
 * written to the disk cache. The Decoder-to-Decoder model loader and the appended
 * Decoder-to-Bitmap decoder in the Bitmap bucket let a Decoder itself be loaded as a Bitmap.
 */
package com.cydetec.imageloader2.plugin_glide;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.module.LibraryGlideModule;
import com.cydetec.imageloader2.apng.APNGDrawable;
import com.cydetec.imageloader2.apng.decode.Decoder;

import java.io.InputStream;
import java.nio.ByteBuffer;

public class GlideAnimationModule extends LibraryGlideModule {

    @Override
    public void registerComponents(final Context context, Glide glide, Registry registry) {
        super.registerComponents(context, glide, registry);

        ByteBufferAnimationDecoder animationDecoder = new ByteBufferAnimationDecoder(context, glide);
        StreamAnimationDecoder decoder = new StreamAnimationDecoder(animationDecoder);

        ApngDrawableEncoder encoder = new ApngDrawableEncoder();
        ApngFrameResouceDecoder frameResouceDecoder=new ApngFrameResouceDecoder(glide.getBitmapPool());

        registry.prepend(InputStream.class, APNGDrawable.class, decoder);
        registry.prepend(ByteBuffer.class, APNGDrawable.class, animationDecoder);
        registry.prepend(APNGDrawable.class, encoder);

        registry.append("Bitmap", Decoder.class,Bitmap.class, frameResouceDecoder);
        registry.prepend(Decoder.class, Decoder.class, ApngDecoderModuleLoader.Factory.getInstance());
    }
}
