/*
 * Keeps the application context the image loader works with and sets Glide up. init stores that
 * context and applies the memory category on every call. It registers the APNG components only on
 * the first call, while context is still null. getLoader returns the shared GlideLoader, which
 * reads this context, so init must run first.
 */
package com.cydetec.imageloader2.config;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.MemoryCategory;
import com.cydetec.imageloader2.loader.GlideLoader;
import com.cydetec.imageloader2.loader.ILoader;
import com.cydetec.imageloader2.plugin_glide.GlideAnimationModule;

/**
 * The image loader's process-wide settings.
 */
public final class GlobalConfig {

    public static Context context;

    private GlobalConfig() {
    }

    public static void init(Context context, MemoryCategory category) {
        boolean first = GlobalConfig.context == null;
        // Stored before Glide.get so that Glide and the registration below get the application
        // context rather than an activity.
        GlobalConfig.context = context.getApplicationContext();
        Glide glide = Glide.get(GlobalConfig.context);
        glide.setMemoryCategory(category);
        if (first) {
            // The APNG decoders join Glide's registry once, on the first init.
            new GlideAnimationModule().registerComponents(GlobalConfig.context, glide, glide.getRegistry());
        }
    }

    public static ILoader getLoader() {
        return GlideLoader.getInstance();
    }
}
