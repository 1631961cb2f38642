package com.cydetec.imageloader2.imagei;

/**
 * Told of every image load that the loader finishes.
 */
public interface ImageLoadedCallBack {
    void onLoaded(String url, boolean success);
}
