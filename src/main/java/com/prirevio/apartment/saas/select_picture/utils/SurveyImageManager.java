/*
 * Saves bitmaps as JPEG files in the app's cache directory and reports the saved path through a
 * callback. A single shared instance is created by init and read back by getInstance. The public
 * save overloads optionally scale the bitmap, run saveBitmap on the io scheduler and deliver the
 * result on the Android main thread. saveBitmap names the file from the current time and hands the
 * disk write and optional gallery notification to saveBitmapToFile.
 */
package com.prirevio.apartment.saas.select_picture.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.cydetec.common.utils.base.BitmapUtil;
import com.cydetec.common.utils.io.CloseableUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import rx.Observable;
import rx.SingleSubscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 图片管理者
 */

public class SurveyImageManager {
    private static volatile SurveyImageManager sInstance;

    /**
     * Uses double-checked locking on the volatile field, so only the first call creates the
     * instance and later calls with another context are ignored.
     */
    public static void init(Context context) {
        if (sInstance == null) {
            synchronized (SurveyImageManager.class) {
                if (sInstance == null) {
                    sInstance = new SurveyImageManager(context);
                }
            }
        }
    }

    /**
     * Returns null until init has run, so callers must call init first.
     */
    public static SurveyImageManager getInstance() {
        return sInstance;
    }

    private final Context mContext;

    /**
     * 存储照片的本地地址
     */
    private final String mSavePictureDir;

    private final String mGalleryDir;

    private SurveyImageManager(Context context) {
        mContext = context;
        // Photos go under the app cache directory in a photo_collection_module subfolder, not
        // under external storage.
        mSavePictureDir = getSavePath(mContext);
        mGalleryDir = getExternalStoragePath();
    }

    private String getExternalStoragePath() {
        String path = Environment.getExternalStorageDirectory() + "/" + "saas";
        return path;
    }

    private String getSavePath(Context context) {
        return context.getCacheDir().getAbsolutePath() + "/" + "photo_collection_module";
    }

    /**
     * 保存结果回调
     */
    public interface OnSaveCallBack {
        void saveFail(Throwable throwable);

        void saveSuccess(String filePath);
    }

    /**
     * 保存图片
     *
     * @param bitmap
     * @param saveCallBack
     */
    public void save(final Bitmap bitmap, final OnSaveCallBack saveCallBack) {
        // Notifies the gallery by default.
        save(bitmap, saveCallBack, true);
    }

    /**
     * 保存图片，可设置无需通知相册
     *
     * @param bitmap
     * @param saveCallBack
     */
    public void save(final Bitmap bitmap, final OnSaveCallBack saveCallBack, boolean isNotifyGallery) {
        // Passes isNeedScale as false, so the zero width and height are never used.
        save(bitmap, 0, 0, saveCallBack, isNotifyGallery, false);
    }

    /**
     * save picture
     *
     * @param bitmap       图片
     * @param maxWidth     最大宽度
     * @param maxHeight    最大高度
     * @param saveCallBack 保存回调
     */
    public void save(Bitmap bitmap,
                     int maxWidth,
                     int maxHeight,
                     final OnSaveCallBack saveCallBack,
                     boolean isNotifyGallery,
                     boolean isNeedScale) {
        // A null bitmap returns at once, so neither callback method is ever called.
        if (bitmap == null) {
            return;
        }
        Bitmap newBitmap = bitmap;
        // scale
        if (isNeedScale) {
            newBitmap = BitmapUtil.scale(bitmap, maxWidth, maxHeight);
        }

        // If the write fails, the filter drops the null path and the stream completes with no
        // item. toSingle turns that into an error, so failures reach saveFail. Both callbacks run
        // on the main thread.
        saveBitmap(newBitmap, isNotifyGallery).toSingle()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleSubscriber<String>() {
                    @Override
                    public void onSuccess(String path) {
                        // 成功
                        if (saveCallBack != null) {
                            saveCallBack.saveSuccess(path);
                        }
                    }

                    @Override
                    public void onError(Throwable error) {
                        // 失败
                        if (saveCallBack != null) {
                            saveCallBack.saveFail(error);
                        }
                    }
                });
    }

    /**
     * save image
     */
    private Observable<String> saveBitmap(Bitmap bitmap, final boolean isNotifyGallery) {
        return Observable.just(bitmap)
                .map(new Func1<Bitmap, String>() {
                    @Override
                    public String call(Bitmap bitmap) {
                        // Names come from the current millisecond, such as app_<millis>.jpg. Two
                        // saves in the same millisecond get the same name, and the second
                        // overwrites the first.
                        String fileName = "app_" + System.currentTimeMillis() + ".jpg";
                        if (saveBitmapToFile(mSavePictureDir, fileName, bitmap, isNotifyGallery)) {
                            return mSavePictureDir + "/" + fileName;
                        }
                        // A null here marks a failed write and is removed by the filter below.
                        return null;
                    }
                })
                .filter(new Func1<String, Boolean>() {
                    @Override
                    public Boolean call(String s) {
                        return !TextUtils.isEmpty(s);
                    }
                });
    }

    /**
     * Returns false for an empty directory or name or a null image. Otherwise it compresses the
     * whole image as a JPEG at quality 100 into memory before touching the disk, creating the
     * directory if needed.
     */
    public boolean saveBitmapToFile(String dirPath, String fileName, Bitmap image, boolean shouldNotifyGallery) {
        if (TextUtils.isEmpty(dirPath) || TextUtils.isEmpty(fileName) || image == null) {
            return false;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        File imgFile;
        FileOutputStream fos = null;
        try {
            File dir = new File(dirPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            imgFile = new File(dirPath, fileName);
            // Deletes any old file with that name so createNewFile starts a fresh one.
            if (imgFile.exists()) {
                imgFile.delete();
            }
            imgFile.createNewFile();
            fos = new FileOutputStream(imgFile);
            // 将压缩后的图片，保存到本地
            baos.writeTo(fos);
            fos.flush();
            // Runs on the io thread when called from saveBitmap. It inserts an entry for the image
            // into the system media store, then broadcasts a scan request for the file URI built
            // from the directory and name.
            if (shouldNotifyGallery && mContext != null) {
                // 通知相册更新
                MediaStore.Images.Media.insertImage(mContext.getContentResolver(), imgFile.getAbsolutePath(),
                        fileName, null);
                // 最后通知图库更新
                mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.parse("file://" + dirPath + "/" + fileName)));
            }
            return true;
        } catch (FileNotFoundException e) {
            // A file that cannot be opened lands here, for example when mkdirs did not create the
            // directory.
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            // Closes both streams on success and on every failure path.
            CloseableUtil.closeSilently(fos);
            CloseableUtil.closeSilently(baos);
        }
    }
}
