/*
 * Each method opens a MediaMetadataRetriever on the video, reads from it and releases it in a
 * finally block whatever happens. Failures are logged and turned into a null return instead of an
 * exception. getVideoMatedata reads numeric metadata through parse, and getVideoThumb compresses
 * one frame into the app's image cache.
 */
package com.cydetec.sdk.chatui.component.camera.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.text.TextUtils;

import com.cydetec.common.log.Logg;
import com.cydetec.sdk.im.util.FileCacheUtils;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Reads a video's size and length, and saves a frame of it as its thumbnail.
 */
public class MediaMatedataParser {
    private static final String TAG = "MediaMatedataParser";

    /** A video's width and height (px) and length (ms). */
    public static class VideoMatedata {
        public int videoWidth;
        public int videoHeight;
        /**
         * Read through parse, so a missing or unreadable length is 0.
         */
        public long duration;
    }

    /** Null when the file is not a readable video. */
    public static VideoMatedata getVideoMatedata(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // setDataSource throws for a missing or unreadable file, which lands in the catch and
            // returns null.
            retriever.setDataSource(path);
            VideoMatedata data = new VideoMatedata();
            data.videoWidth = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            data.videoHeight = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            data.duration = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            return data;
        } catch (Exception e) {
            Logg.e(TAG, "getVideoMatedata error", e);
            return null;
        } finally {
            release(retriever);
        }
    }

    /** Saves the video's first frame as a JPEG in the image cache; null when there is none. */
    public static String getVideoThumb(Context context, String uri, String path, long id) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        FileOutputStream out = null;
        try {
            // An existing local file is preferred. An empty or missing path falls back to the
            // content uri.
            if (!TextUtils.isEmpty(path) && new File(path).exists()) {
                retriever.setDataSource(path);
            } else {
                retriever.setDataSource(context, Uri.parse(uri));
            }
            // Asks for a frame near time 0, which is null when none can be decoded.
            Bitmap frame = retriever.getFrameAtTime(0);
            if (frame == null) {
                return null;
            }
            // The file name comes from id, so a second thumbnail with the same id overwrites the
            // first.
            File thumb = FileCacheUtils.getImageCacheFile(context, "video_thumb_" + id + ".jpg");
            out = new FileOutputStream(thumb);
            // JPEG at quality 80 on a 0–100 scale.
            frame.compress(Bitmap.CompressFormat.JPEG, 80, out);
            return thumb.getAbsolutePath();
        } catch (Exception e) {
            Logg.e(TAG, "getVideoThumb error", e);
            return null;
        } finally {
            release(retriever);
            // Closes the stream only if the thumbnail file was opened. A close error is ignored
            // because the return value is already decided.
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                    // nothing left to do
                }
            }
        }
    }

    private static int parse(String value) {
        try {
            // Missing or non-numeric metadata reads as 0: "1920" gives 1920, while null or "abc"
            // gives 0.
            return value == null ? 0 : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Called from finally blocks, so a release that throws must not replace the method's result.
     */
    private static void release(MediaMetadataRetriever retriever) {
        try {
            retriever.release();
        } catch (Exception ignored) {
            // already released
        }
    }
}
