/*
 * Compresses an image file into a JPEG within a size limit in stages and looks up app icons.
 * compressImage reads only the bounds first to pick a power-of-two sample size, decodes at that
 * size, scales down exactly if the result is still too large, then lowers the JPEG quality in
 * steps until the bytes fit or the floor is reached, and writes the result to dest.
 */
package com.cydetec.sdk.chatui.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Picture helpers: JPEG compression within a size and the app icon.
 */
public final class PhotoUtils {

    private PhotoUtils() {
    }

    /**
     * Writes src to dest as JPEG, its longer side at most maxSide pixels and, by lowering the
     * quality, at most maxBytes where possible. False when src can't be read or dest written.
     */
    public static boolean compressImage(String src, String dest, int maxSide, int maxBytes) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without allocating pixels; a file that
        // can't be decoded yields no positive size.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(src, options);
        int longer = Math.max(options.outWidth, options.outHeight);
        if (longer <= 0) {
            return false;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        // Doubles the sample size while halving again would stay at or above maxSide: longer 4000
        // and maxSide 1000 give 2, then 4 (1000), and stop because 4000 / 8 = 500.
        while (longer / (options.inSampleSize * 2) >= maxSide) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(src, options);
        if (bitmap == null) {
            return false;
        }
        // Sampling only reaches powers of two, so a side of 3000 with maxSide 1000 decodes at 1500
        // and is scaled here by 2/3 to 1000.
        int decodedLonger = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (decodedLonger > maxSide) {
            float scale = (float) maxSide / decodedLonger;
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap,
                    Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
            // createScaledBitmap may return the same bitmap, and recycling it would then destroy
            // the result.
            if (scaled != bitmap) {
                bitmap.recycle();
                bitmap = scaled;
            }
        }
        int quality = 90;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // Quality runs 90, 80 and down to 30, seven encodes at most; if 30 is still over maxBytes,
        // that output is written anyway.
        while (out.size() > maxBytes && quality > 30) {
            quality -= 10;
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        try (FileOutputStream file = new FileOutputStream(dest)) {
            out.writeTo(file);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static Drawable getAppIcon(Context context, String packageName) {
        try {
            return context.getPackageManager().getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            // Null when no package of that name is installed.
            return null;
        }
    }
}
