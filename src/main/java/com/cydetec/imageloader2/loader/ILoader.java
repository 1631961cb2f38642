/*
 * Image-cache and request controls that callers use; GlobalConfig.getLoader returns the
 * GlideLoader implementation.
 */
package com.cydetec.imageloader2.loader;

import android.view.View;

import com.cydetec.imageloader2.utils.DownLoadImageService;

/**
 * What LJImageLoader hands its calls to.
 */
public interface ILoader {

    void trimMemory(int level);

    void clearAllMemoryCaches();

    void pause();

    void resume();

    void clearMomoryCache(View view);

    void clearDiskCache();

    void clearMomory();

    void saveImageIntoGallery(DownLoadImageService downLoadImageService);
}
