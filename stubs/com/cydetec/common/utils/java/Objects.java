// Replaces the common utils library's Objects (outside library).
package com.cydetec.common.utils.java;

public final class Objects {
    private Objects() {
    }

    public static <T> T requireNonNull(T obj) {
        if (obj == null) {
            throw new NullPointerException();
        }
        return obj;
    }
}
