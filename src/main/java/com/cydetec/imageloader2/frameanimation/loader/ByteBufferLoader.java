/*
 * Subclasses supply the buffer; each obtain wraps it in a new reader positioned at its start.
 */
package com.cydetec.imageloader2.frameanimation.loader;

import com.cydetec.imageloader2.frameanimation.io.ByteBufferReader;
import com.cydetec.imageloader2.frameanimation.io.Reader;

import java.nio.ByteBuffer;

public abstract class ByteBufferLoader implements Loader {

    public abstract ByteBuffer getByteBuffer();

    @Override
    public Reader obtain() {
        return new ByteBufferReader(getByteBuffer());
    }
}
