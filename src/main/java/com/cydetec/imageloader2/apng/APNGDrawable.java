/*
 * A Drawable that also schedules itself, as its own Runnable, on a main-thread Handler. start
 * posts run after the decoder's delay. Each run advances the Decoder, counts a play whenever the
 * index lands on 0, runs the new frame through the transformation when one is set, invalidates,
 * and posts itself again. draw only paints mCurrentFrame scaled to the bounds and never calls the
 * decoder. recycle stops the chain before it clears the decoder.
 */
package com.cydetec.imageloader2.apng;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.cydetec.imageloader2.apng.decode.Decoder;

import java.nio.ByteBuffer;

/**
 * Plays an animated PNG: shows the current frame in its bounds and moves on after each frame's
 * delay, as often as the animation's play count says (0: without end).
 */
public class APNGDrawable extends Drawable implements Animatable, Runnable {
    private final Context mContext;
    private final Decoder mDecoder;
    /**
     * The main looper, so run, with its decoder calls and invalidateSelf, happens on the UI thread
     * whichever thread calls start.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private Transformation<Bitmap> mFrameTransformation;
    private Bitmap mFirstFrame;
    private Bitmap mCurrentFrame;
    private boolean mRunning;
    private int mLoops;

    public APNGDrawable(Context context, Decoder decoder, Transformation<Bitmap> frameTransformation,
                        int targetFrameWidth, int targetFrameHeight, Bitmap firstFrame) {
        mContext = context;
        mDecoder = decoder;
        mFrameTransformation = frameTransformation;
        mFirstFrame = firstFrame;
        // The first frame shows until the first run replaces it.
        mCurrentFrame = firstFrame;
    }

    /**
     * The encoded animation, as it came.
     */
    public ByteBuffer getBuffer() {
        return mDecoder.getData();
    }

    public Bitmap getFirstFrame() {
        return mFirstFrame;
    }

    public int getFrameCount() {
        return mDecoder.getFrameCount();
    }

    /**
     * Later frames go through the transformation too; firstFrame is the first one transformed.
     */
    public void setFrameTransformation(Transformation<Bitmap> transformation, Bitmap firstFrame) {
        mFrameTransformation = transformation;
        mFirstFrame = firstFrame;
        mCurrentFrame = firstFrame;
        invalidateSelf();
    }

    /**
     * Bytes held: the encoded data and one frame.
     */
    public int getSize() {
        // The encoded size is taken as the limit of the decoder's buffer.
        return mDecoder.getData().limit() + mFirstFrame.getAllocationByteCount();
    }

    @Override
    public void start() {
        // Returns when already running, so a second start cannot chain two runs, and for a
        // single-frame image, which has nothing to animate.
        if (mRunning || mDecoder.getFrameCount() <= 1) {
            return;
        }
        mRunning = true;
        mHandler.postDelayed(this, mDecoder.getNextDelay());
    }

    @Override
    public void stop() {
        mRunning = false;
        // Removing the pending callback lets a later start post afresh.
        mHandler.removeCallbacks(this);
    }

    @Override
    public boolean isRunning() {
        return mRunning;
    }

    /**
     * Shows the next frame and schedules the one after it.
     */
    @Override
    public void run() {
        // Ends the chain when stop was called after this run was posted.
        if (!mRunning) {
            return;
        }
        mDecoder.advance();
        // Each time advance lands on index 0, one play is counted. With a positive loop count the
        // animation stops once the count is reached, before that frame is drawn; a count of 0
        // never stops here.
        if (mDecoder.getCurrentFrameIndex() == 0) {
            mLoops++;
            if (mDecoder.getLoopCount() > 0 && mLoops >= mDecoder.getLoopCount()) {
                stop();
                return;
            }
        }
        Bitmap frame = mDecoder.getNextFrame();
        // The decoder could not draw the frame, so the animation stops on the last frame shown.
        if (frame == null) {
            stop();
            return;
        }
        if (mFrameTransformation != null && mFirstFrame != null) {
            // The frame is wrapped as a Glide resource with the app's bitmap pool so the
            // transformation can work with pooled bitmaps. Its output takes the size of the
            // transformed first frame, so every frame matches it.
            Resource<Bitmap> resource = BitmapResource.obtain(frame, Glide.get(mContext).getBitmapPool());
            frame = mFrameTransformation.transform(mContext, resource, mFirstFrame.getWidth(),
                    mFirstFrame.getHeight()).get();
        }
        mCurrentFrame = frame;
        invalidateSelf();
        // Each frame schedules the next one, using the delay the decoder reports for the frame
        // just advanced to.
        mHandler.postDelayed(this, mDecoder.getNextDelay());
    }

    public void recycle() {
        stop();
        mDecoder.clear();
    }

    @Override
    public void draw(Canvas canvas) {
        // A frame recycled elsewhere is skipped, since drawing a recycled bitmap throws.
        if (mCurrentFrame != null && !mCurrentFrame.isRecycled()) {
            canvas.drawBitmap(mCurrentFrame, null, getBounds(), mPaint);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return mFirstFrame.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return mFirstFrame.getHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Reported as TRANSPARENT because frames may contain alpha.
        return PixelFormat.TRANSPARENT;
    }
}
