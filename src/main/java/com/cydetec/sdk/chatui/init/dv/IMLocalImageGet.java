/*
 * Treats a dynamic view's image name that has no scheme as a drawable resource of the app package
 * and decodes it. It returns true only when that drawable was found and decoded.
 */
package com.cydetec.sdk.chatui.init.dv;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.bk.dynamic.core.ILocalImageGet;
import com.bk.dynamic.core.OnBitmapLoadResult;

/**
 * Local images of dynamic views: an image named without a scheme is a drawable of the chat UI.
 */
public class IMLocalImageGet implements ILocalImageGet {

    private final Context mContext;

    public IMLocalImageGet(Context context) {
        mContext = context;
    }

    @Override
    public boolean createBitmap(String url, OnBitmapLoadResult result) {
        if (TextUtils.isEmpty(url) || url.contains("://") || mContext == null) {
            return false;
        }
        int resId = mContext.getResources().getIdentifier(url, "drawable", mContext.getPackageName());
        // getIdentifier returns 0 when the package has no drawable of that name.
        if (resId == 0) {
            return false;
        }
        Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), resId);
        if (bitmap == null) {
            return false;
        }
        // True is still returned when result is null, because the drawable exists and decoded.
        if (result != null) {
            result.onResult(bitmap);
        }
        return true;
    }
}
