/*
 * Glide decode options read by the APNG decoders. Both default to false, and setting
 * DISABLE_ANIMATION_APNG_DECODER to true makes the handles methods of both APNG decoders refuse
 * the data.
 */
package com.cydetec.imageloader2.plugin_glide;

import com.bumptech.glide.load.Option;

/**
 * the animation set
 */
public final class AnimationDecoderOption {
    //是否禁用图片解码
    public static final Option<Boolean> DISABLE_ANIMATION_APNG_DECODER =
            Option.memory("ccom.cydetec.imageloader2.glide.AnimationDecoderOption.DISABLE_ANIMATION_APNG_DECODER", false);

    public static final Option<Boolean> NO_ANIMATION_BOUNDS_MEASURE =
            Option.memory("com.cydetec.imageloader2.glide.AnimationDecoderOption.DISABLE_ANIMATION_BOUNDS_MEASURE", false);

    private AnimationDecoderOption() {
    }
}
