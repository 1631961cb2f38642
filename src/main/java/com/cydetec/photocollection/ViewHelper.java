package com.cydetec.photocollection;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;

/**
 * Sizes of the photo pages' views.
 */
public class ViewHelper {

    /**
     * The 3:4 camera area across the screen width: {height, width}.
     */
    public static int[] computeCameraSize(Context context) {
        int width = context.getResources().getDisplayMetrics().widthPixels;
        return new int[]{width * 4 / 3, width};
    }

    /**
     * Where a bitmap drawn centred to fit a view of the given size lands in that view.
     */
    public static Rect computeBitmapShowSize(Bitmap bitmap, int viewWidth, int viewHeight) {
        if (bitmap == null || bitmap.getWidth() == 0 || bitmap.getHeight() == 0) {
            return new Rect(0, 0, viewWidth, viewHeight);
        }
        float scale = Math.min(viewWidth * 1f / bitmap.getWidth(), viewHeight * 1f / bitmap.getHeight());
        int width = Math.round(bitmap.getWidth() * scale);
        int height = Math.round(bitmap.getHeight() * scale);
        int left = (viewWidth - width) / 2;
        int top = (viewHeight - height) / 2;
        return new Rect(left, top, left + width, top + height);
    }
}
