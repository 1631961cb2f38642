/*
 * Adapts the image picker's loader interface to GSImageLoader: both display calls wrap the path in
 * a file Uri and pass it to the Uri overload, ignoring the requested width and height.
 */
package com.prirevio.apartment.saas.base

import android.app.Activity
import android.net.Uri
import android.widget.ImageView

import com.ke.imagepicker.loader.ImageLoader

import java.io.File

class PicassoImageLoader : ImageLoader {
    override fun displayImagePreview(
        activity: Activity?,
        path: String?,
        imageView: ImageView?,
        width: Int,
        height: Int
    ) {
        GSImageLoader.display(activity, Uri.fromFile(File(path)), imageView)
    }

    override fun displayImage(
        activity: Activity?,
        path: String?,
        imageView: ImageView?,
        width: Int,
        height: Int
    ) {
        GSImageLoader.display(activity, Uri.fromFile(File(path)), imageView)
    }
    /**
     * Does nothing when called.
     */
    override fun clearMemoryCache() {

    }
}
