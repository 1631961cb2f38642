/*
 * Glide decoder for APNG input streams. It reads the whole stream into memory, wraps the bytes in
 * a ByteBuffer and delegates to the byte-buffer decoder, so both input types share one decoding
 * path.
 */
package com.cydetec.imageloader2.plugin_glide;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.cydetec.imageloader2.apng.APNGDrawable;
import com.cydetec.imageloader2.apng.decode.APNGParser;
import com.cydetec.imageloader2.frameanimation.io.StreamReader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public class StreamAnimationDecoder implements ResourceDecoder<InputStream, APNGDrawable> {
    private final ResourceDecoder<ByteBuffer, APNGDrawable> byteBufferDecoder;

    public StreamAnimationDecoder(ResourceDecoder<ByteBuffer, APNGDrawable> byteBufferDecoder) {
        this.byteBufferDecoder = byteBufferDecoder;
    }

    @Override
    public boolean handles(InputStream source, Options options) {
        return !options.get(AnimationDecoderOption.DISABLE_ANIMATION_APNG_DECODER)
                && APNGParser.isAPNG(new StreamReader(source));
    }

    @Override
    public Resource<APNGDrawable> decode(InputStream source, int width, int height, Options options)
            throws IOException {
        byte[] data = inputStreamToBytes(source);
        // A read failure yields null from inputStreamToBytes, and returning null here tells Glide
        // this decoder could not decode the source.
        if (data == null) {
            return null;
        }
        ByteBuffer byteBuffer = ByteBuffer.wrap(data);
        return byteBufferDecoder.decode(byteBuffer, width, height, options);
    }

    /**
     * Copies the stream in 16 KB chunks until read returns -1, so the whole image is held in
     * memory at once. Any IOException discards what was read and returns null.
     */
    private static byte[] inputStreamToBytes(InputStream is) {
        final int BUFFER_SIZE = 16384;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream(BUFFER_SIZE);
        try {
            int nRead;
            byte[] data = new byte[BUFFER_SIZE];
            while ((nRead = is.read(data)) != -1) {
                buffer.write(data, 0, nRead);
            }
            buffer.flush();
        } catch (IOException e) {
            return null;
        }
        return buffer.toByteArray();
    }
}
