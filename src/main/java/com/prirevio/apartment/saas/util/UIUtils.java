package com.prirevio.apartment.saas.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;

import com.prirevio.apartment.saas.LjApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * View and bitmap helpers of the share card.
 */
public final class UIUtils {
    private UIUtils() {
    }

    public static Context getContext() {
        return LjApplication.instance;
    }

    /**
     * Saves the bitmap as {@code <name>.jpg} under the app's pictures folder and tells the media
     * scanner; true when the file was written.
     */
    public static boolean saveBitmapToSdCard(Context context, Bitmap bitmap, String name) {
        if (context == null || bitmap == null) {
            return false;
        }
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(context.getFilesDir(), Environment.DIRECTORY_PICTURES);
        }
        if (!dir.exists() && !dir.mkdirs()) {
            return false;
        }
        File file = new File(dir, name + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            ToastUtil.toast(context, "保存图片失败");
            return false;
        }
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        ToastUtil.toast(context, "图片已保存：" + file.getPath());
        return true;
    }

    /**
     * Decodes base64 image data, with or without a {@code data:image/...;base64,} prefix; null when
     * it is not an image.
     */
    public static Bitmap getBitmapFromBase64(String data) {
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        String base64 = data.contains(",") ? data.substring(data.indexOf(',') + 1) : data;
        try {
            byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * Draws the view into a new bitmap; a view not laid out yet is measured at its wrap size first.
     */
    public static Bitmap loadBitmapFromView(View view) {
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            view.measure(spec, spec);
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
