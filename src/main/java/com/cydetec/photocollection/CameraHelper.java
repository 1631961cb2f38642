/*
 * Static helpers for the legacy android.hardware.Camera API used by the photo pages. They switch
 * the torch, turn the preview upright for the display rotation, and choose preview and picture
 * sizes. The size choice prefers the widest 4:3 size within twice the screen's long side, falling
 * back to the largest area. They also rotate captured bitmaps.
 */
package com.cydetec.photocollection;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.view.Surface;

import java.util.List;

/**
 * Camera settings shared by the photo pages: flash, display orientation and the sizes to use.
 */
public class CameraHelper {

    public static void makeFlash(Camera camera, boolean flashOn) {
        // No camera, no change.
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        // The list can be null when the camera has no flash; a mode that is not listed is never
        // set, so the call then changes nothing.
        List<String> modes = parameters.getSupportedFlashModes();
        String mode = flashOn ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF;
        if (modes != null && modes.contains(mode)) {
            parameters.setFlashMode(mode);
            camera.setParameters(parameters);
        }
    }

    /**
     * Turns the back camera's preview upright for the given display rotation (Surface.ROTATION_*).
     */
    public static void setDisplayOrientation(Camera camera, int rotation) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        // The sensor orientation is read from the back camera, whichever Camera object is passed.
        Camera.getCameraInfo(Camera.CameraInfo.CAMERA_FACING_BACK, info);
        int degrees = 0;
        // ROTATION_0 and any other value leave degrees at 0.
        switch (rotation) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }
        // Adding 360 keeps the value non-negative before %; for example, sensor 90 with
        // ROTATION_270 gives (90 - 270 + 360) % 360 = 180.
        camera.setDisplayOrientation((info.orientation - degrees + 360) % 360);
    }

    public static Camera.Size findBestPreviewResolution(Camera camera, Context context) {
        return findBest(camera.getParameters().getSupportedPreviewSizes(), context);
    }

    public static Camera.Size findBestPictureResolution(Camera camera, Context context) {
        return findBest(camera.getParameters().getSupportedPictureSizes(), context);
    }

    /**
     * The largest 4:3 size no wider than twice the screen's long side, else the largest size.
     * Camera sizes are landscape (width over height).
     */
    private static Camera.Size findBest(List<Camera.Size> sizes, Context context) {
        if (sizes == null || sizes.isEmpty()) {
            return null;
        }
        // Long side of the screen in pixels; for a 1080x1920 screen it is 1920, so 4:3 sizes up to
        // 3840 wide qualify.
        int screenLong = Math.max(context.getResources().getDisplayMetrics().widthPixels,
                context.getResources().getDisplayMetrics().heightPixels);
        Camera.Size best = null;
        Camera.Size largest = sizes.get(0);
        for (Camera.Size size : sizes) {
            // Largest by pixel area; on a tie, the earlier size is kept.
            if (size.width * size.height > largest.width * largest.height) {
                largest = size;
            }
            // Exact 4:3 by integer cross-multiplying: 1600x1200 gives 4800 == 4800 and qualifies,
            // while 1920x1080 gives 5760 != 4320 and does not. Among qualifying sizes, the widest
            // is kept.
            if (size.width * 3 == size.height * 4 && size.width <= screenLong * 2
                    && (best == null || size.width > best.width)) {
                best = size;
            }
        }
        // With no 4:3 size in range, for example when only 16:9 sizes exist, the largest area is
        // used.
        return best != null ? best : largest;
    }

    /**
     * Rotates the bitmap clockwise by the given degrees (0 returns it unchanged).
     */
    public static Bitmap rotateBitmapToRightPosition(Bitmap bitmap, int degrees) {
        // A null bitmap or a multiple of 360, such as 720 or -360, returns the same object without
        // a copy.
        if (bitmap == null || degrees % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // Builds a new, filtered bitmap and leaves the source as it is; for 90 or 270 degrees,
        // width and height swap.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
