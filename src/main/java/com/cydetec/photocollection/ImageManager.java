package com.cydetec.photocollection;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.StatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import rx.Observable;
import rx.SingleSubscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Saves the photo pages' pictures as JPEG files in the app's cache folder.
 */
public class ImageManager {
    private static volatile ImageManager sInstance;

    /**
     * Only the first call creates the instance; later contexts are ignored.
     */
    public static void init(Context context) {
        if (sInstance == null) {
            synchronized (ImageManager.class) {
                if (sInstance == null) {
                    sInstance = new ImageManager(context.getApplicationContext());
                }
            }
        }
    }

    /**
     * Null until init has been called.
     */
    public static ImageManager getInstance() {
        return sInstance;
    }

    private final String mSavePictureDir;

    private ImageManager(Context context) {
        mSavePictureDir = context.getCacheDir().getAbsolutePath() + "/photo_collection_module";
    }

    /**
     * Free space in MiB on the storage that holds the saved pictures (0 before init).
     */
    public static long getAvailableRemainingSpace() {
        if (sInstance == null) {
            return 0;
        }
        File dir = new File(sInstance.mSavePictureDir);
        dir.mkdirs();
        StatFs statFs = new StatFs(dir.getAbsolutePath());
        return statFs.getAvailableBytes() / 1024 / 1024;
    }

    public interface OnSaveCallBack {
        void saveSuccess(String picturePath);

        void saveFail(Throwable error);
    }

    /**
     * Writes the bitmap on the io scheduler; the callback runs on the main thread.
     */
    public void save(Bitmap bitmap, final OnSaveCallBack saveCallBack) {
        saveBitmap(bitmap).toSingle()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleSubscriber<String>() {
                    @Override
                    public void onSuccess(String path) {
                        saveCallBack.saveSuccess(path);
                    }

                    @Override
                    public void onError(Throwable error) {
                        saveCallBack.saveFail(error);
                    }
                });
    }

    /**
     * Emits the path of the written file, or an error when it can't be written.
     */
    public Observable<String> saveBitmap(Bitmap bitmap) {
        return Observable.just(bitmap).map(new Func1<Bitmap, String>() {
            @Override
            public String call(Bitmap bitmap) {
                File dir = new File(mSavePictureDir);
                dir.mkdirs();
                File file = new File(dir, "photo_" + System.nanoTime() + ".jpg");
                try (FileOutputStream out = new FileOutputStream(file)) {
                    if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                        throw new IOException("compress failed");
                    }
                } catch (IOException e) {
                    file.delete();
                    throw new RuntimeException(e);
                }
                return file.getAbsolutePath();
            }
        });
    }
}
