/*
 * Maps IM media to File paths under the app's external cache directory: voice, video, image and
 * file folders, with per-conversation subfolders named by the conversation id for voice, video and
 * image. Each directory getter creates any missing folders before returning, while the file
 * getters only build a File inside such a folder and create nothing. It also turns strings and
 * file contents into lowercase hex MD5 names, which getNameFromUrl uses to derive a name from a
 * URL.
 */
package com.cydetec.sdk.im.util;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;

public class FileCacheUtils {

    private static final String VOICE_DIR_NAME = "voice";
    private static final String VIDEO_DIR_NAME = "video";
    private static final String FILE_DIR_NAME = "file";
    private static final String IMAGE_DIR_NAME = "image";

    private FileCacheUtils() {
    }

    /**
     * Creates the folder and any missing parents; the same File is returned so calls can nest.
     */
    public static File checkAndMkdirs(File dir) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static File getCacheDir(Context context) {
        File dir = context.getExternalCacheDir();
        return dir;
    }

    public static File getVoiceCacheDir(Context context) {
        File dir = new File(getCacheDir(context), VOICE_DIR_NAME);
        return checkAndMkdirs(dir);
    }

    public static File getVideoCacheDir(Context context) {
        File dir = new File(getCacheDir(context), VIDEO_DIR_NAME);
        return checkAndMkdirs(dir);
    }

    public static File getFileCacheDir(Context context) {
        File dir = new File(getCacheDir(context), FILE_DIR_NAME);
        return checkAndMkdirs(dir);
    }

    public static File getImageCacheDir(Context context) {
        File dir = new File(getCacheDir(context), IMAGE_DIR_NAME);
        return checkAndMkdirs(dir);
    }

    /**
     * Example: convId 42 gives <external cache>/voice/42, created if absent.
     */
    public static File getConvVoiceCacheDir(Context context, long convId) {
        File dir = new File(getVoiceCacheDir(context), String.valueOf(convId));
        return checkAndMkdirs(dir);
    }

    public static File getConvVideoCacheDir(Context context, long convId) {
        File dir = new File(getVideoCacheDir(context), String.valueOf(convId));
        return checkAndMkdirs(dir);
    }

    /**
     * Overload of the image getter that adds a conversation-id folder below image.
     */
    public static File getImageCacheDir(Context context, long convId) {
        File dir = new File(getImageCacheDir(context), String.valueOf(convId));
        return checkAndMkdirs(dir);
    }

    /**
     * Only the folders are created; the file itself may not exist yet.
     */
    public static File getConvVoiceCacheFile(Context context, long convId, String name) {
        File file = new File(getConvVoiceCacheDir(context, convId), name);
        return file;
    }

    public static File getVideoCacheFile(Context context, String name) {
        File file = new File(getVideoCacheDir(context), name);
        return file;
    }

    public static File getConvVideoCacheFile(Context context, long convId, String name) {
        File file = new File(getConvVideoCacheDir(context, convId), name);
        return file;
    }

    public static File getImageCacheFile(Context context, String name) {
        File file = new File(getImageCacheDir(context), name);
        return file;
    }

    public static File getCacheFile(Context context, String name) {
        File file = new File(getFileCacheDir(context), name);
        return file;
    }

    public static File getImageCacheFile(Context context, long convId, String name) {
        File file = new File(getImageCacheDir(context, convId), name);
        return file;
    }

    /**
     * A URL maps to its MD5 hex, so the same URL always yields the same 32-character name; an
     * empty URL gets the current time in milliseconds instead, which differs from call to call.
     */
    public static String getNameFromUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return String.valueOf(System.currentTimeMillis());
        }
        return getStringMD5(url);
    }

    /**
     * Returns "" for an empty string or when MD5 is unavailable.
     */
    public static String getStringMD5(String string) {
        if (TextUtils.isEmpty(string)) {
            return "";
        }
        try {
            byte[] bytes = string.getBytes();
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(bytes);
            return getMD5HexString(messageDigest.digest());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Hashes the file in 1024-byte chunks; a path that is not a regular file, or any read error,
     * gives "". The stream is closed in finally before the digest is formatted.
     */
    public static String getFileMD5(File file) {
        if (!file.isFile()) {
            return "";
        }
        try {
            byte[] b = new byte[1024];
            MessageDigest digest = MessageDigest.getInstance("MD5");
            FileInputStream in = new FileInputStream(file);
            try {
                int len;
                while ((len = in.read(b, 0, 1024)) != -1) {
                    digest.update(b, 0, len);
                }
            } finally {
                in.close();
            }
            return getMD5HexString(digest.digest());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Formats each byte as two lowercase hex digits: byte -1 becomes 255 and "ff", and byte 10
     * becomes "a" with a leading "0", giving "0a".
     */
    private static String getMD5HexString(byte[] bytes) {
        StringBuffer md5str = new StringBuffer();
        int digital;
        for (int i = 0; i < bytes.length; i++) {
            digital = bytes[i];

            if (digital < 0) {
                digital += 256;
            }
            if (digital < 16) {
                md5str.append("0");
            }
            md5str.append(Integer.toHexString(digital));
        }
        return md5str.toString();
    }


}
