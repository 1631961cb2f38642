/*
 * Static helpers for the cache. Closing ignores exceptions, creating and deleting ignore the
 * boolean results of File, and reading or writing a serialized object passes its exceptions to the
 * caller. rename and writeSerilizableObj build on deleteSingleFile and mkdirs.
 */
package com.bk.dynamic.util;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * File helpers of the template cache.
 */
public final class IOUtil {

    private IOUtil() {
    }

    /**
     * Null entries are skipped and each close error is ignored, so one failing stream does not
     * leave the rest open.
     */
    public static void close(Closeable... closeables) {
        for (Closeable closeable : closeables) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    public static void mkdirs(File dir) {
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
    }

    public static void deleteSingleFile(File file) {
        if (file != null && file.isFile()) {
            file.delete();
        }
    }

    /**
     * Deletes depth-first because a folder can only be removed once it is empty. listFiles returns
     * null for a non-folder or an unreadable one, and then only dir itself is deleted.
     */
    public static void deleteDir(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    deleteDir(file);
                } else {
                    file.delete();
                }
            }
        }
        if (dir != null) {
            dir.delete();
        }
    }

    /** Renames the file within its folder, replacing one of the new name. */
    public static boolean rename(File file, String newName) {
        File target = new File(file.getParentFile(), newName);
        // File.renameTo can fail when the target exists, so a file of that name is removed first;
        // the result reports whether the rename happened.
        deleteSingleFile(target);
        return file.renameTo(target);
    }

    public static Object readSerilizableObj(File file) throws Exception {
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return in.readObject();
        }
    }

    public static void writeSerilizableObj(Object object, File file) throws Exception {
        // Parent folders are created first so that writing to a new cache path does not fail.
        mkdirs(file.getParentFile());
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(object);
        }
    }
}
