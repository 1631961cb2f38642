package com.cydetec.photocollection;

/**
 * The page the photo set opens first over the sort page.
 */
public enum PageName {
    AlbumPage,
    CameraPage
}
