/*
 * Holds only the tap callback interface; the private constructor blocks instances.
 */
package com.cydetec.sdk.chatui.view.photoview;

import android.view.View;

/**
 * 大图浏览的点击回调。
 */
public final class PhotoViewAttacher {

    private PhotoViewAttacher() {
    }

    public interface OnViewTapListener {
        void onViewTap(View view, float x, float y);
    }
}
