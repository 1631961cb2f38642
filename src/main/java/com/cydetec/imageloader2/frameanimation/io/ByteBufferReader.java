package com.cydetec.imageloader2.frameanimation.io;

import java.nio.ByteBuffer;

/**
 * Reads a buffer from its start, leaving the buffer's own position alone.
 */
public class ByteBufferReader implements Reader {
    private final ByteBuffer mBuffer;

    public ByteBufferReader(ByteBuffer buffer) {
        mBuffer = buffer.duplicate();
        mBuffer.position(0);
    }

    @Override
    public int read(byte[] buffer, int offset, int length) {
        if (!mBuffer.hasRemaining()) {
            return -1;
        }
        int count = Math.min(length, mBuffer.remaining());
        mBuffer.get(buffer, offset, count);
        return count;
    }
}
