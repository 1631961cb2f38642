/*
 * Static entry point that sets up the image loading library and forwards cache, request and
 * download operations to the loader held by GlobalConfig. Every init overload ends in
 * init(Context, MemoryCategory), which stores the context here and passes it with the category to
 * GlobalConfig. The with methods then start a per-request SingleConfig.ConfigBuilder. Default
 * placeholder and error drawables are kept in static fields set through the two setters.
 */
package com.cydetec.imageloader2.loader;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.bumptech.glide.MemoryCategory;
import com.cydetec.imageloader2.config.GlobalConfig;
import com.cydetec.imageloader2.config.SingleConfig;
import com.cydetec.imageloader2.imagei.ImageLoadedCallBack;
import com.cydetec.imageloader2.utils.DownLoadImageService;
import com.cydetec.imageloader2.utils.LJImageLog;

public class LJImageLoader {

    public static Context context;
    public static int CACHE_IMAGE_SIZE = 250;//缓存的图片大小
    //默认的占位图
    public static Drawable mDefaultPlaceHolder;
    //默认的错误占位图
    public static Drawable mDefaultErrorHolder;


    /**
     * Glide默认策略{@link MemoryCategory#NORMAL}
     *
     * @param context context
     */
    public static void init(Context context) {
        init(context, MemoryCategory.NORMAL);
    }


    /**
     * Initialises with MemoryCategory.NORMAL first, and only then registers the listener on the
     * GlideLoader singleton.
     */
    public static void init(Context context, ImageLoadedCallBack listener) {
        init(context, MemoryCategory.NORMAL);
        GlideLoader.getInstance().setGlobalLoadListener(listener);
    }

    public static void init(Context context, MemoryCategory category) {
        LJImageLoader.context = context;
        GlobalConfig.init(context, category);
    }

    /**
     * 获取实际的加载器
     *
     * @return {@link GlideLoader}
     */
    public static ILoader getActualLoader() {
        return GlobalConfig.getLoader();
    }

    /**
     * 图片配置入口
     *
     * @param context context
     * @return builder
     */
    public static SingleConfig.ConfigBuilder with(Context context) {
        // Returns null rather than throwing when GlobalConfig has no context yet, so a caller that
        // skipped init must check for null before chaining on the builder.
        if (GlobalConfig.context == null) {
            LJImageLog.e("LJImageLoader", "LJImageLoader is not initialization");
            return null;
        }
        return new SingleConfig.ConfigBuilder(context);
    }

    public static SingleConfig.ConfigBuilder with() {
        if (GlobalConfig.context == null) {
            LJImageLog.e("LJImageLoader", "LJImageLoader is not initialization");
            return null;
        }
        // Makes the same check as with(Context), but the builder gets a null context.
        return new SingleConfig.ConfigBuilder(null);
    }

    /**
     * 软引用手动回收资源,降低系统OOM发生概率
     *
     * @param level level
     */
    public static void trimMemory(int level) {
        // This and every cache, request and download call below delegate to whatever loader
        // GlobalConfig returns, with no check of their own.
        getActualLoader().trimMemory(level);
    }

    /**
     * 强引用手动回收资源,降低系统OOM发生概率
     */
    public static void clearAllMemoryCaches() {
        getActualLoader().clearAllMemoryCaches();
    }

    /**
     * 暂停网络请求
     */
    public static void pauseRequests() {
        getActualLoader().pause();
    }

    /**
     * 继续网络请求
     */
    public static void resumeRequests() {
        getActualLoader().resume();
    }


    public static void clearMomoryCache(View view) {
        getActualLoader().clearMomoryCache(view);
    }

    public static void clearDiskCache() {
        getActualLoader().clearDiskCache();
    }

    public static void clearMomory() {
        getActualLoader().clearMomory();
    }

    public static void downloadImage(DownLoadImageService guest) {

        getActualLoader().saveImageIntoGallery(guest);

    }

    public static void setDefaultPlaceholder(Drawable defaultPlaceHolder) {
        mDefaultPlaceHolder = defaultPlaceHolder;
    }

    public static void setDefaultErrorholder(Drawable defaultErrorHolder) {
        mDefaultErrorHolder = defaultErrorHolder;
    }
}
