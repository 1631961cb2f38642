/*
 * The frame pointer starts at -1 and moves only through advance, which wraps it modulo the frame
 * count. getNextFrame builds the picture step by step on one ARGB_8888 canvas bitmap kept between
 * calls. It goes forward from the last rendered frame, or starts again on a cleared canvas when
 * the pointer went back or wrapped, and it disposes each frame before drawing the next. The
 * finished picture is drawn into a bitmap from the BitmapProvider in the configured config.
 * mSampleSize divides every size and position.
 */
package com.cydetec.imageloader2.apng.decode;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.zip.CRC32;

/**
 * Draws the frames of an animated PNG: each frame's data is made into a plain PNG, decoded with
 * BitmapFactory and laid over the picture so far as its fcTL says (position, blend, dispose).
 */
public class StandardApngDecoder implements Decoder {
    private static final int DISPOSE_BACKGROUND = 1;
    private static final int DISPOSE_PREVIOUS = 2;
    private static final int BLEND_SOURCE = 0;

    private final BitmapProvider mBitmapProvider;
    private final ApngHeader mHeader;
    private final ByteBuffer mData;
    private final int mSampleSize;
    private Bitmap.Config mConfig = Bitmap.Config.ARGB_8888;
    private int mFramePointer = -1;
    /**
     * The picture after mRenderedFrame was drawn, and before it for a "previous" dispose.
     */
    private Bitmap mCanvasBitmap;
    private Bitmap mPreviousBitmap;
    private int mRenderedFrame = -1;

    public StandardApngDecoder(BitmapProvider bitmapProvider, ApngHeader header, ByteBuffer data, int sampleSize) {
        mBitmapProvider = bitmapProvider;
        mHeader = header;
        mData = data;
        // Sample sizes below 1 become 1, so the divisions in getNextFrame and region never divide
        // by zero.
        mSampleSize = Math.max(1, sampleSize);
    }

    @Override
    public void setDefaultBitmapConfig(Bitmap.Config config) {
        mConfig = config;
    }

    @Override
    public void advance() {
        // From the last frame the pointer goes to 0, and the first call moves it from -1 to 0. The
        // modulo needs at least one frame, which a header with STATUS_OK has.
        mFramePointer = (mFramePointer + 1) % mHeader.getNumFrames();
    }

    @Override
    public int getNextDelay() {
        // Before the first advance there is no frame yet, so the delay is 0.
        return mFramePointer < 0 ? 0 : mHeader.frames.get(mFramePointer).delayMs;
    }

    @Override
    public int getFrameCount() {
        return mHeader.getNumFrames();
    }

    @Override
    public int getCurrentFrameIndex() {
        return mFramePointer;
    }

    @Override
    public int getLoopCount() {
        return mHeader.getNumPlays();
    }

    @Override
    public ByteBuffer getData() {
        return mData;
    }

    /**
     * Synchronized with clear, so the canvas is not recycled while it is being drawn on.
     */
    @Override
    public synchronized Bitmap getNextFrame() {
        if (mFramePointer < 0) {
            return null;
        }
        // Integer division: a 101x50 image at sample size 2 gives a 50x25 canvas.
        int width = mHeader.width / mSampleSize;
        int height = mHeader.height / mSampleSize;
        if (mCanvasBitmap == null) {
            // The canvas is always ARGB_8888 to keep transparency; mConfig applies only to the
            // returned bitmap.
            mCanvasBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        // Frames build on each other: going back starts again from the first.
        if (mFramePointer <= mRenderedFrame) {
            // Example: with frame 3 rendered, pointer 0 after a wrap clears the canvas and draws
            // frame 0 alone, while pointer 5 disposes 3, draws 4, disposes 4 and draws 5.
            mCanvasBitmap.eraseColor(Color.TRANSPARENT);
            mRenderedFrame = -1;
        }
        Canvas canvas = new Canvas(mCanvasBitmap);
        while (mRenderedFrame < mFramePointer) {
            // A frame's dispose op applies just before the next frame is drawn; the first frame
            // after a reset has nothing to dispose.
            if (mRenderedFrame >= 0) {
                dispose(canvas, mHeader.frames.get(mRenderedFrame));
            }
            mRenderedFrame++;
            if (!render(canvas, mHeader.frames.get(mRenderedFrame))) {
                return null;
            }
        }
        // The finished picture is copied out so that the canvas stays with the decoder and later
        // frames do not change the returned bitmap.
        Bitmap result = mBitmapProvider.obtain(width, height, mConfig);
        new Canvas(result).drawBitmap(mCanvasBitmap, 0, 0, null);
        return result;
    }

    private Rect region(ApngHeader.Frame frame) {
        // Position and size scale by the sample size: x 30 and width 41 at sample 2 give left 15
        // and right 15+20 = 35.
        int left = frame.x / mSampleSize;
        int top = frame.y / mSampleSize;
        return new Rect(left, top, left + frame.width / mSampleSize, top + frame.height / mSampleSize);
    }

    private void dispose(Canvas canvas, ApngHeader.Frame frame) {
        // Background: only the frame's own region is cleared to transparent, using a clip that is
        // saved and restored around it.
        if (frame.disposeOp == DISPOSE_BACKGROUND) {
            canvas.save();
            canvas.clipRect(region(frame));
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            canvas.restore();
        } else if (frame.disposeOp == DISPOSE_PREVIOUS && mPreviousBitmap != null) {
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            canvas.drawBitmap(mPreviousBitmap, 0, 0, null);
        }
    }

    private boolean render(Canvas canvas, ApngHeader.Frame frame) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The frame's PNG is decoded at the same sample factor that region uses; drawBitmap into
        // the destination rect scales away any difference left by rounding.
        options.inSampleSize = mSampleSize;
        byte[] png = toPng(frame);
        Bitmap bitmap = BitmapFactory.decodeByteArray(png, 0, png.length, options);
        if (bitmap == null) {
            return false;
        }
        // The snapshot must be taken before the frame is drawn, because disposing this frame later
        // restores exactly this state.
        if (frame.disposeOp == DISPOSE_PREVIOUS) {
            mPreviousBitmap = mCanvasBitmap.copy(Bitmap.Config.ARGB_8888, false);
        }
        Rect region = region(frame);
        // A source blend replaces the region's pixels, transparent ones included, so the region is
        // cleared first; otherwise the frame is composited over what is already there.
        if (frame.blendOp == BLEND_SOURCE) {
            canvas.save();
            canvas.clipRect(region);
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            canvas.restore();
        }
        canvas.drawBitmap(bitmap, null, region, null);
        // The decoded frame is needed only for this draw, so it is freed at once.
        bitmap.recycle();
        return true;
    }

    /**
     * The frame as a PNG of its own: IHDR with the frame's size, the shared chunks, its data as
     * IDAT, and IEND.
     */
    private byte[] toPng(ApngHeader.Frame frame) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            out.write(APNGParser.SIGNATURE);
            // Cloned so the shared IHDR keeps the full image size for the other frames; only width
            // and height change, while bit depth and color type stay.
            byte[] ihdr = mHeader.ihdr.clone();
            putInt(ihdr, 0, frame.width);
            putInt(ihdr, 4, frame.height);
            writeChunk(out, "IHDR", ihdr);
            for (byte[] chunk : mHeader.sharedChunks) {
                out.write(chunk);
            }
            for (byte[] data : frame.data) {
                writeChunk(out, "IDAT", data);
            }
            writeChunk(out, "IEND", new byte[0]);
        } catch (IOException e) {
            // ByteArrayOutputStream does not throw IOException on write, so this is rethrown
            // unchecked instead of being declared.
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /**
     * Chunk layout: big-endian data length, type, data, then a CRC-32 over type and data.
     */
    private static void writeChunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] head = new byte[8];
        putInt(head, 0, data.length);
        byte[] typeBytes = type.getBytes("ISO-8859-1");
        System.arraycopy(typeBytes, 0, head, 4, 4);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        byte[] crcBytes = new byte[4];
        // CRC32 gives an unsigned 32-bit value in a long; the cast keeps its low 32 bits, which
        // putInt writes big-endian.
        putInt(crcBytes, 0, (int) crc.getValue());
        out.write(head);
        out.write(data);
        out.write(crcBytes);
    }

    private static void putInt(byte[] bytes, int offset, int value) {
        bytes[offset] = (byte) (value >>> 24);
        bytes[offset + 1] = (byte) (value >>> 16);
        bytes[offset + 2] = (byte) (value >>> 8);
        bytes[offset + 3] = (byte) value;
    }

    @Override
    public synchronized void clear() {
        if (mCanvasBitmap != null) {
            mCanvasBitmap.recycle();
            mCanvasBitmap = null;
        }
        mPreviousBitmap = null;
        // With the counter reset, the next getNextFrame draws from frame 0 on a new canvas; the
        // frame pointer itself is kept.
        mRenderedFrame = -1;
    }
}
