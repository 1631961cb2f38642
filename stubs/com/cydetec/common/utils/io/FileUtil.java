// Replaces the common utils library's FileUtil (outside library).
package com.cydetec.common.utils.io;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class FileUtil {
    private FileUtil() {
    }

    /** Writes the whole stream to the file (parent folders made); the stream stays open. */
    public static void copy(InputStream in, File dest) throws IOException {
        if (in == null || dest == null) {
            throw new IOException("copy: no " + (in == null ? "source" : "destination"));
        }
        File parent = dest.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(dest)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
    }
}
