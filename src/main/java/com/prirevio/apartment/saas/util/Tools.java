package com.prirevio.apartment.saas.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * Thumbnail helpers for WeChat messages, whose thumbData must stay small.
 */
public final class Tools {
    private Tools() {
    }

    /**
     * Scales the bitmap so its longer edge is at most {@code maxEdge}, keeping the ratio;
     * {@code recycleSource} frees the original when a new bitmap was made.
     */
    public static Bitmap resizeImage(Bitmap source, int maxEdge, boolean filter, boolean recycleSource) {
        if (source == null || source.isRecycled()) {
            return null;
        }
        int width = source.getWidth();
        int height = source.getHeight();
        float scale = Math.min(1f, (float) maxEdge / Math.max(width, height));
        Bitmap scaled = Bitmap.createScaledBitmap(source, Math.max(1, Math.round(width * scale)),
                Math.max(1, Math.round(height * scale)), filter);
        if (recycleSource && scaled != source) {
            source.recycle();
        }
        return scaled;
    }

    /**
     * JPEG bytes of the bitmap scaled to at most {@code maxEdge}, with the quality lowered until
     * they fit in {@code maxBytes}.
     */
    public static byte[] revitionImageSize(Bitmap bitmap, int maxEdge, int maxBytes) {
        Bitmap small = resizeImage(bitmap, maxEdge, true, false);
        if (small == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        do {
            out.reset();
            small.compress(Bitmap.CompressFormat.JPEG, quality, out);
            quality -= 10;
        } while (out.size() > maxBytes && quality > 0);
        if (small != bitmap) {
            small.recycle();
        }
        return out.toByteArray();
    }
}
