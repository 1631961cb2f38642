package com.cydetec.photocollection;

public class Constant {
    /**
     * Most pictures a photo set holds; PhotoMainActivity sets it from its start intent.
     */
    public static int MAX_PICTURE_COUNT = 10;
}
