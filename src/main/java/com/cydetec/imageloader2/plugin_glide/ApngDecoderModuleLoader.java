/*
 * Lets Glide take an APNG Decoder as a load model. UnitModelLoader hands the model on as the data
 * unchanged, so ApngFrameResouceDecoder receives the very Decoder that was loaded.
 */
package com.cydetec.imageloader2.plugin_glide;

import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.load.model.UnitModelLoader;
import com.cydetec.imageloader2.apng.decode.Decoder;

/**
 * Hands an APNG decoder model to Glide as it is, for ApngFrameResouceDecoder.
 */
public class ApngDecoderModuleLoader {

    public static class Factory implements ModelLoaderFactory<Decoder, Decoder> {
        /**
         * One shared factory; it holds no state, so teardown has nothing to release.
         */
        private static final Factory INSTANCE = new Factory();

        public static Factory getInstance() {
            return INSTANCE;
        }

        @Override
        public ModelLoader<Decoder, Decoder> build(MultiModelLoaderFactory multiFactory) {
            return UnitModelLoader.getInstance();
        }

        @Override
        public void teardown() {
        }
    }
}
