package com.cydetec.imageloader2.frameanimation.io;

import java.io.IOException;

/**
 * Reads animation bytes in order from their source.
 */
public interface Reader {
    /**
     * Reads up to length bytes; returns how many were read, or -1 at the end.
     */
    int read(byte[] buffer, int offset, int length) throws IOException;
}
