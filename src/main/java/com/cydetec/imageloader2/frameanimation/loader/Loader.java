package com.cydetec.imageloader2.frameanimation.loader;

import com.cydetec.imageloader2.frameanimation.io.Reader;

import java.io.IOException;

/**
 * Gives a new reader over the animation's bytes, from their start, on each call.
 */
public interface Loader {
    Reader obtain() throws IOException;
}
