/*
 * Glide decoder that turns an APNG byte buffer into an APNGDrawable resource. handles accepts data
 * only when the disable option is off and APNGParser recognises the bytes. decode borrows a header
 * parser from a pool, parses the header, builds a StandardApngDecoder with a power-of-two sample
 * size and decodes the first frame eagerly. The parser pool and decoder factory are static, so
 * every instance shares them, which is why the pool methods are synchronized.
 */
package com.cydetec.imageloader2.plugin_glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.resource.UnitTransformation;
import com.bumptech.glide.util.LogTime;
import com.bumptech.glide.util.Util;
import com.cydetec.imageloader2.apng.APNGDrawable;
import com.cydetec.imageloader2.apng.decode.APNGParser;
import com.cydetec.imageloader2.apng.decode.ApngDrawableResource;
import com.cydetec.imageloader2.apng.decode.ApngHeader;
import com.cydetec.imageloader2.apng.decode.ApngHeaderParser;
import com.cydetec.imageloader2.apng.decode.Decoder;
import com.cydetec.imageloader2.apng.decode.StandardApngDecoder;
import com.cydetec.imageloader2.frameanimation.decode.ApngBitmapProvider;
import com.cydetec.imageloader2.frameanimation.io.ByteBufferReader;
import com.cydetec.imageloader2.frameanimation.loader.ByteBufferLoader;
import com.cydetec.imageloader2.frameanimation.loader.Loader;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Queue;

public class ByteBufferAnimationDecoder implements ResourceDecoder<ByteBuffer, APNGDrawable> {

    private final Context context;
    private final ApngBitmapProvider provider;

    private final ApngHeaderParsePool parserPool;
    private final ApngDecoderFactory apngDecoderFactory;

    private final static String TAG = "ByteBufferDecoder";
    private final static ApngHeaderParsePool PARSER_POOL = new ApngHeaderParsePool();
    private final static ApngDecoderFactory APNG_DECODER_FACTORY = new ApngDecoderFactory();

    public ByteBufferAnimationDecoder(Context context, Glide glide) {
        // The application context is kept so the decoder does not hold on to a short-lived context
        // such as an Activity.
        this.context = context.getApplicationContext();
        parserPool = PARSER_POOL;
        apngDecoderFactory = APNG_DECODER_FACTORY;
        provider = new ApngBitmapProvider(glide.getBitmapPool());
    }

    @Override
    public boolean handles(ByteBuffer source, Options options) {
        return !options.get(AnimationDecoderOption.DISABLE_ANIMATION_APNG_DECODER)
                && APNGParser.isAPNG(new ByteBufferReader(source));
    }


    @Override
    public ApngDrawableResource decode(final ByteBuffer source, int width, int height, Options options)
            throws IOException {
        // The loader hands the parser the original buffer. On each call it resets the position to
        // 0 and the byte order to little-endian, so parsing starts at the first byte however far
        // the buffer was read before.
        ByteBufferLoader byteBufferLoader = new ByteBufferLoader() {

            @Override
            public ByteBuffer getByteBuffer() {
                source.asReadOnlyBuffer();
                source.position(0);
                source.order(ByteOrder.LITTLE_ENDIAN);
                return source;
            }
        };

        ApngHeaderParser parser = parserPool.obtain(byteBufferLoader);
        // The finally block returns the parser to the pool even when decoding throws or returns
        // null, and release clears its data first.
        try {
            return decode(source, width, height, parser, options);
        } finally {
            parserPool.release(parser);
        }
    }

    public ApngDrawableResource decode(ByteBuffer buffer, int width, int height, ApngHeaderParser parser,
                                       Options options) {
        long startTime = LogTime.getLogTime();
        try {
            final ApngHeader header = parser.parseHeader();
            // a status other than 0 means the header could not be parsed
            if (header.getNumFrames() <= 0 || header.getStatus() != 0) {
                // Null tells Glide that this decoder produced nothing, whether the animation is
                // empty or the header failed.
                return null;
            }

            final Bitmap.Config config = Bitmap.Config.ARGB_8888;

            int sampleSize = getSampleSize(header, width, height);
            Decoder decoder = apngDecoderFactory.build(provider, header, buffer, sampleSize);
            decoder.setDefaultBitmapConfig(config);
            // The decoder is advanced before the first getNextFrame call. The first frame is
            // decoded here so that a null frame rejects the data before any drawable is built.
            decoder.advance();

            Bitmap firstFrame = decoder.getNextFrame();

            if (firstFrame == null) {
                return null;
            }

            UnitTransformation<Bitmap> unitTransformation = UnitTransformation.get();

            APNGDrawable frames = new APNGDrawable(context, decoder, unitTransformation, width, height, firstFrame);
            ApngDrawableResource ApngDrawableResource = new ApngDrawableResource(frames);
            return ApngDrawableResource;
        } finally {
            // The timing is logged on every exit, including the null returns.
            Log.v(TAG, "Decoded APNG from stream in " + LogTime.getElapsedMillis(startTime));
        }
    }

    /**
     * Computes the downsampling factor: the smaller of the height and width ratios, rounded down
     * to a power of two and never below 1. For a 400x300 image requested at 100x100, the ratios
     * are 3 and 4, the minimum is 3, and highestOneBit turns it into 2. An image smaller than the
     * request gives a ratio of 0, which becomes 1.
     */
    private static int getSampleSize(ApngHeader header, int requestedWidth, int requestedHeight) {
        int sampleSize = Math.min(header.getHeight() / requestedHeight, header.getWidth() / requestedWidth);
        sampleSize = Math.max(1, sampleSize == 0 ? 0 : Integer.highestOneBit(sampleSize));

        if (Log.isLoggable(TAG, Log.VERBOSE) && sampleSize > 1) {
            Log.v(TAG, "Downsampling APNG, sampleSize: " + sampleSize
                    + ", target dimens: [" + requestedWidth + "x" + requestedHeight + "]"
                    + ", actual dimens: [" + header.getWidth() + "x" + header.getHeight() + "]");
        }
        return sampleSize;
    }

    /**
     * Reuses header parsers across decodes. obtain takes a pooled parser or creates one and binds
     * it to the loader, and release clears a parser before queueing it again.
     */
    static class ApngHeaderParsePool {

        private final Queue<ApngHeaderParser> pool;

        ApngHeaderParsePool() {
            pool = Util.createQueue(0);
        }

        synchronized ApngHeaderParser obtain(Loader loader) {
            ApngHeaderParser parser = pool.poll();
            if (null == parser) {
                parser = new ApngHeaderParser();
            }
            return parser.setData(loader);
        }

        synchronized void release(ApngHeaderParser parser) {
            parser.clear();
            pool.offer(parser);
        }
    }

    /**
     * Builds the frame decoder, which is always a StandardApngDecoder.
     */
    static class ApngDecoderFactory {
        Decoder build(Decoder.BitmapProvider bitmapProvider, ApngHeader header, ByteBuffer data,
                      int sampleSize) {
            return new StandardApngDecoder(bitmapProvider, header, data, sampleSize);
        }
    }
}
