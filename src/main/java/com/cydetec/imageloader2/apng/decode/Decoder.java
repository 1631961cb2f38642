package com.cydetec.imageloader2.apng.decode;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;

/**
 * Steps through the frames of an animation and draws each one whole.
 */
public interface Decoder {

    interface BitmapProvider {
        Bitmap obtain(int width, int height, Bitmap.Config config);

        void release(Bitmap bitmap);
    }

    void setDefaultBitmapConfig(Bitmap.Config config);

    /**
     * Moves to the next frame, back to the first after the last.
     */
    void advance();

    /**
     * The whole picture at the current frame, or null when it can't be drawn.
     */
    Bitmap getNextFrame();

    /**
     * How long the current frame shows, in milliseconds.
     */
    int getNextDelay();

    int getFrameCount();

    int getCurrentFrameIndex();

    /**
     * How often the animation plays; 0 means without end.
     */
    int getLoopCount();

    /**
     * The encoded animation.
     */
    ByteBuffer getData();

    void clear();
}
