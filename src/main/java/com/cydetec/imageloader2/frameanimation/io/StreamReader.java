/*
 * Passes reads straight to the stream, so a call may return fewer bytes than asked for, and -1 at
 * the end.
 */
package com.cydetec.imageloader2.frameanimation.io;

import java.io.IOException;
import java.io.InputStream;

public class StreamReader implements Reader {
    private final InputStream mInputStream;

    public StreamReader(InputStream inputStream) {
        mInputStream = inputStream;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        return mInputStream.read(buffer, offset, length);
    }
}
