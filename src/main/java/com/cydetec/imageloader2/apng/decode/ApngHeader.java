package com.cydetec.imageloader2.apng.decode;

import java.util.ArrayList;
import java.util.List;

/**
 * What the chunks of an animated PNG say: its size, its frames and the chunks all frames share.
 */
public class ApngHeader {
    public static final int STATUS_OK = 0;
    public static final int STATUS_FORMAT_ERROR = 1;

    int status = STATUS_OK;
    int width;
    int height;
    int numPlays;
    /**
     * The IHDR data (13 bytes); each frame gets a copy with its own size.
     */
    byte[] ihdr;
    /**
     * Whole chunks before the image data that every frame needs (PLTE, tRNS, ...).
     */
    final List<byte[]> sharedChunks = new ArrayList<>();
    final List<Frame> frames = new ArrayList<>();

    public int getStatus() {
        return status;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getNumFrames() {
        return frames.size();
    }

    public int getNumPlays() {
        return numPlays;
    }

    /**
     * One fcTL chunk and the image data after it.
     */
    static class Frame {
        int width;
        int height;
        int x;
        int y;
        int delayMs;
        int disposeOp;
        int blendOp;
        final List<byte[]> data = new ArrayList<>();
    }
}
