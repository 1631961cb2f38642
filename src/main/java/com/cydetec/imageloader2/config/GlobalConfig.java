package com.cydetec.imageloader2.config;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.MemoryCategory;
import com.cydetec.imageloader2.loader.GlideLoader;
import com.cydetec.imageloader2.loader.ILoader;

/**
 * The image loader's process-wide settings.
 */
public final class GlobalConfig {

    public static Context context;

    private GlobalConfig() {
    }

    public static void init(Context context, MemoryCategory category) {
        GlobalConfig.context = context.getApplicationContext();
        Glide.get(GlobalConfig.context).setMemoryCategory(category);
    }

    public static ILoader getLoader() {
        return GlideLoader.getInstance();
    }
}
