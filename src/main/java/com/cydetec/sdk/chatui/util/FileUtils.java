package com.cydetec.sdk.chatui.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.OpenableColumns;

import com.cydetec.sdk.chatui.init.ContextHolder;
import com.cydetec.sdk.im.IMManager;
import com.cydetec.sdk.im.db.table.Msg;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * Files of the chat UI: the chat cache folder, sizes and names of picked files, image
 * compression for sending.
 */
public final class FileUtils {

    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    private FileUtils() {
    }

    private static File chatDir() {
        Context context = ContextHolder.appContext();
        File dir = new File(context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir(), "chat");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /** A path in the chat folder for a file of this name. */
    public static String getChatFilePath(String fileName) {
        return new File(chatDir(), fileName).getAbsolutePath();
    }

    /** A new file for the camera to write a photo to. */
    public static File buildPhotoFile() {
        return new File(chatDir(), "IMG_" + System.currentTimeMillis() + ".jpg");
    }

    public static long getFileSize(File file) {
        return file == null || !file.exists() ? 0 : file.length();
    }

    public static long getFileSize(Context context, Uri uri) {
        if (uri == null) {
            return 0;
        }
        if ("file".equals(uri.getScheme())) {
            return getFileSize(new File(uri.getPath()));
        }
        try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(OpenableColumns.SIZE);
                return index < 0 ? 0 : cursor.getLong(index);
            }
        } catch (RuntimeException e) {
            return 0;
        }
        return 0;
    }

    public static String getFileName(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return new File(uri.getPath()).getName();
        }
        try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                if (index >= 0) {
                    return cursor.getString(index);
                }
            }
        } catch (RuntimeException ignored) {
            // fall back to the last path segment
        }
        return uri.getLastPathSegment();
    }

    /** True while a file message is younger than the given number of days. */
    public static boolean isVaildFileMsg(Msg msg, int days) {
        if (msg == null) {
            return false;
        }
        return IMManager.getInstance().getLocalCalibrationTime() - msg.getSendTime() < days * DAY_MILLIS;
    }

    /** Lets the media scanner see a saved sound so the system sound picker lists it. */
    public static void scanVoices(Context context, String filePath) {
        MediaScannerConnection.scanFile(context, new String[]{filePath}, null, null);
    }

    /**
     * Copies the picture into the chat folder, as it is when original, otherwise scaled to at most
     * 1280 px and saved as JPEG; emits the new path on an IO thread.
     */
    public static Observable<String> renameAndCompressImage(final String path, final boolean original) {
        return Observable.fromCallable(() -> {
            File target = new File(chatDir(), "IMG_" + System.currentTimeMillis() + "_" + new File(path).getName());
            if (original) {
                try (InputStream in = new java.io.FileInputStream(path); OutputStream out = new FileOutputStream(target)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                }
                return target.getAbsolutePath();
            }
            if (!PhotoUtils.compressImage(path, target.getAbsolutePath(), 1280, 500 * 1024)) {
                throw new IOException("cannot compress " + path);
            }
            return target.getAbsolutePath();
        }).subscribeOn(Schedulers.io());
    }
}
