/*
 * Loads images into ImageViews through Glide, and every entry point returns silently when the
 * context or view is null. String, resource-id and Uri loads share one set of options that shows
 * the default icon while loading and on failure. The round variants build their own options with a
 * circle crop. The listener variants also skip destroyed activities, because Glide will not start
 * a load for one, and clear cancels whatever load is bound to a view.
 */
package com.prirevio.apartment.saas.base

import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import android.widget.ImageView

import androidx.fragment.app.FragmentActivity

import com.prirevio.apartment.saas.R
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions

object GSImageLoader {
    /**
     * Shared by every non-round load, with the same icon as both placeholder and error image.
     */
    private val requestOptions = RequestOptions().placeholder(R.drawable.icon_image_default)
        .error(R.drawable.icon_image_default)

    fun display(context: Context?, url: String?, imageView: ImageView?) {
        if (context == null || imageView == null) return
        Glide.with(context).load(url).apply(requestOptions).into(imageView)
    }

    fun display(
        context: Context?,
        url: String?,
        imageView: ImageView?,
        listener: RequestListener<Drawable>
    ) {
        if (context == null || imageView == null) return
        if (context is FragmentActivity && context.isDestroyed) return
        // If the URL fails, a second request for the same URL runs as a fallback with the default
        // options, so the icon appears only if that fails too; the listener is attached to the
        // first request.
        Glide.with(context).load(url).error(Glide.with(context).load(url).apply(requestOptions)).listener(listener)
            .apply(
                requestOptions
            ).into(imageView)
    }

    fun displayRound(context: Context?, url: String?, imageView: ImageView?) {
        if (context == null || imageView == null) return
        // Fresh options here keep the circle crop out of the shared set.
        Glide.with(context).load(url).apply(
            RequestOptions().placeholder(R.drawable.icon_image_default)
                .error(R.drawable.icon_image_default).transform(
                    CircleCrop()
                )
        ).into(imageView)
    }

    fun displayRoundWithListener(
        context: Context?,
        url: String?,
        imageView: ImageView?,
        listener: RequestListener<Drawable>
    ) {
        if (context == null || imageView == null) return
        if (context is FragmentActivity && context.isDestroyed) return
        Glide.with(context).load(url).apply(
            RequestOptions()
                .placeholder(R.drawable.icon_image_default).error(R.drawable.icon_image_default)
                .transform(CircleCrop())
        ).listener(listener).into(imageView)
    }


    fun clear(context: Context?, imageView: ImageView?) {
        if (context == null) return
        if (imageView == null) return
        Glide.with(context).clear(imageView)
    }

    fun display(context: Context?, url: Int?, imageView: ImageView?) {
        if (context == null || imageView == null) return
        Glide.with(context).load(url).apply(requestOptions).into(imageView)
    }

    fun display(context: Context?, url: Uri?, imageView: ImageView?) {
        if (context == null || imageView == null) return
        Glide.with(context).load(url).apply(requestOptions).into(imageView)
    }

}
