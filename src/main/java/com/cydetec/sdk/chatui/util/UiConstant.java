/*
 * Central accessors for the chat UI's resource ids and its loading animation, so screens share one
 * set of placeholders, one main colour and one spinner. The download-failure and long house images
 * use the same drawable.
 */
package com.cydetec.sdk.chatui.util;

import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import com.cydetec.sdk.chatui.R;

/**
 * The shared placeholders, main colour and loading animation of the chat UI.
 */
public final class UiConstant {

    private UiConstant() {
    }

    public static int getImageLoadingPlaceholder() {
        return R.drawable.chatui_chat_image_loading_placeholder;
    }

    public static int getImageDownloadFailPlaceholder() {
        return R.drawable.chatui_default_image;
    }

    public static int getHouseDefaultImageLong() {
        return R.drawable.chatui_default_image;
    }

    /**
     * This is a colour resource id, not a colour value; it still has to be resolved through a
     * context.
     */
    public static int getMainColor() {
        return R.color.chatui_main_color_new;
    }

    /** A new endless spin for a loading indicator. */
    public static Animation getImageLoadingAnimation() {
        // Each call builds a new instance, so views never share animation state. It spins about
        // the view's centre, one linear turn per second, repeating until cleared.
        RotateAnimation animation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(1000);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setInterpolator(new LinearInterpolator());
        return animation;
    }
}
