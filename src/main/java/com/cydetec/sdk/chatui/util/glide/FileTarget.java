package com.cydetec.sdk.chatui.util.glide;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;

/**
 * A target for download-only requests: the request listener reads the file, the target keeps
 * nothing.
 */
public class FileTarget extends CustomTarget<File> {

    @Override
    public void onResourceReady(File resource, Transition<? super File> transition) {
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
    }
}
