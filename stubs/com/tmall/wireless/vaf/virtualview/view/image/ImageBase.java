// Stand-in for the virtual-view engine (outside library): an image node; "src" is the url or an expression, loaded by the app's image loader.
package com.tmall.wireless.vaf.virtualview.view.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.tmall.wireless.vaf.framework.VafContext;
import com.tmall.wireless.vaf.virtualview.Helper.ImageLoader;
import com.tmall.wireless.vaf.virtualview.core.ViewBase;
import com.tmall.wireless.vaf.virtualview.core.ViewCache;

public class ImageBase extends ViewBase {

    public ImageBase(VafContext context) {
        super(context);
    }

    @Override
    protected View createNativeView(Context context) {
        return new ImageView(context);
    }

    @Override
    protected void onBind(Object data) {
        Object src = ViewCache.resolve(mTemplate.optString("src", null), data);
        ImageLoader.IImageLoaderAdapter adapter = mContext.getImageLoaderAdapter();
        if (src != null && adapter != null) {
            adapter.bindImage(String.valueOf(src), this, getComLayoutParams().mLayoutWidth, getComLayoutParams().mLayoutHeight);
        }
    }

    public void setBitmap(Bitmap bitmap) {
        ((ImageView) mNativeView).setImageBitmap(bitmap);
    }
}
