// Stand-in for the virtual-view engine (outside library): the app's image loading as the engine asks for it.
package com.tmall.wireless.vaf.virtualview.Helper;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.tmall.wireless.vaf.virtualview.view.image.ImageBase;

public class ImageLoader {

    public interface IImageLoaderAdapter {
        void bindImage(String url, ImageBase imageBase, int width, int height);

        void getBitmap(String url, int width, int height, Listener listener);
    }

    public interface Listener {
        void onImageLoadSuccess(Bitmap bitmap);

        void onImageLoadSuccess(Drawable drawable);

        void onImageLoadFailed();
    }
}
