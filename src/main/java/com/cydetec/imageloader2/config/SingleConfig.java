package com.cydetec.imageloader2.config;

import android.content.Context;

/**
 * The settings of one image request.
 */
public class SingleConfig {

    /** Builds one request's settings, for a context (null: the application's). */
    public static class ConfigBuilder {
        private final Context mContext;

        public ConfigBuilder(Context context) {
            mContext = context == null ? GlobalConfig.context : context;
        }
    }
}
