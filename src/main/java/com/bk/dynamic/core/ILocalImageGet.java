package com.bk.dynamic.core;

/**
 * Serves an image url from the app itself; false when it is not one of its own.
 */
public interface ILocalImageGet {
    boolean createBitmap(String url, OnBitmapLoadResult result);
}
