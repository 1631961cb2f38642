package com.cydetec.sdk.chatui.util.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.module.GlideModule;

import java.io.InputStream;

/**
 * Hands ChatGlideUrlLoader to Glide, which finds this module through its manifest meta-data: string
 * models are tried with the chat UI's headers first and fall back to Glide's own loaders.
 */
public class ChatGlideModule implements GlideModule {

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        registry.prepend(String.class, InputStream.class, new ChatGlideUrlLoader.Factory());
    }
}
