/*
 * Writes an APNGDrawable's bytes to Glide's disk cache file. Because the strategy is SOURCE, the
 * encoder copies the drawable's buffer as it is instead of re-encoding frames.
 */
package com.cydetec.imageloader2.plugin_glide;

import android.util.Log;

import com.bumptech.glide.load.EncodeStrategy;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceEncoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.util.ByteBufferUtil;
import com.cydetec.imageloader2.apng.APNGDrawable;

import java.io.File;
import java.io.IOException;

public class ApngDrawableEncoder implements ResourceEncoder<APNGDrawable> {
    private static final String TAG = "ApngDrawableEncoder";

    @Override
    public EncodeStrategy getEncodeStrategy(Options options) {
        return EncodeStrategy.SOURCE;
    }

    @Override
    public boolean encode(Resource<APNGDrawable> data, File file, Options options) {
        APNGDrawable drawable = data.get();
        boolean success;
        // An IOException becomes a false return, which Glide reads as a failed cache write. The
        // warning is logged only when WARN logging is enabled for the tag.
        try {
            ByteBufferUtil.toFile(drawable.getBuffer(), file);
            success = true;
        } catch (IOException e) {
            if (Log.isLoggable(TAG, Log.WARN)) {
                Log.w(TAG, "Failed to encode APNG drawable data", e);
            }
            success = false;
        }
        return success;
    }
}
