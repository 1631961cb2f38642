package com.bk.dynamic.core;

import android.graphics.Bitmap;

/**
 * Gets a loaded image.
 */
public interface OnBitmapLoadResult {
    void onResult(Bitmap bitmap);
}
