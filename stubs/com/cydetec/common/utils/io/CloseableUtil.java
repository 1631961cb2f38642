// Replaces the common utils library's CloseableUtil (outside library).
package com.cydetec.common.utils.io;

import java.io.Closeable;
import java.io.IOException;

public final class CloseableUtil {
    private CloseableUtil() {
    }

    public static void close(Closeable closeable) {
        close(closeable, 1);
    }

    /** Tries up to {@code attempts} times to close; never throws. */
    public static void close(Closeable closeable, int attempts) {
        if (closeable == null) {
            return;
        }
        for (int i = 0; i < Math.max(1, attempts); i++) {
            try {
                closeable.close();
                return;
            } catch (IOException ignored) {
                // try again
            }
        }
    }

    public static void closeSilently(Closeable closeable) {
        close(closeable, 1);
    }
}
