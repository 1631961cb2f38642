/*
 * Single ILoader over Glide, always working on the Glide instance for GlobalConfig.context. Most
 * calls go straight to Glide on the caller's thread. Disk-cache clearing and gallery saves go to
 * one private background thread.
 */
package com.cydetec.imageloader2.loader;

import android.view.View;

import com.bumptech.glide.Glide;
import com.cydetec.imageloader2.config.GlobalConfig;
import com.cydetec.imageloader2.imagei.ImageLoadedCallBack;
import com.cydetec.imageloader2.utils.DownLoadImageService;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The loader over Glide.
 */
public final class GlideLoader implements ILoader {

    private static final GlideLoader INSTANCE = new GlideLoader();
    /**
     * One thread, so disk clears and gallery saves run one at a time, in the order they were
     * submitted.
     */
    private final ExecutorService mDiskExecutor = Executors.newSingleThreadExecutor();
    private ImageLoadedCallBack mGlobalLoadListener;

    private GlideLoader() {
    }

    public static GlideLoader getInstance() {
        return INSTANCE;
    }

    public void setGlobalLoadListener(ImageLoadedCallBack listener) {
        mGlobalLoadListener = listener;
    }

    /**
     * Looked up on each call, so GlobalConfig.init must have set the context before any method
     * here runs.
     */
    private static Glide glide() {
        return Glide.get(GlobalConfig.context);
    }

    @Override
    public void trimMemory(int level) {
        glide().trimMemory(level);
    }

    @Override
    public void clearAllMemoryCaches() {
        glide().clearMemory();
    }

    @Override
    public void pause() {
        // Pauses the request manager tied to the application context; resume undoes it on that
        // same manager.
        Glide.with(GlobalConfig.context).pauseRequests();
    }

    @Override
    public void resume() {
        Glide.with(GlobalConfig.context).resumeRequests();
    }

    @Override
    public void clearMomoryCache(View view) {
        // Glide picks the request manager for the view's host, then cancels the view's load and
        // frees what it held.
        Glide.with(view).clear(view);
    }

    /** On a worker thread, as Glide requires. */
    @Override
    public void clearDiskCache() {
        mDiskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                glide().clearDiskCache();
            }
        });
    }

    @Override
    public void clearMomory() {
        glide().clearMemory();
    }

    @Override
    public void saveImageIntoGallery(DownLoadImageService downLoadImageService) {
        // The save waits behind any queued disk clear, and its callback runs on this background
        // thread.
        mDiskExecutor.execute(downLoadImageService);
    }
}
