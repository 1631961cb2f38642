/*
 * Wraps the two update API calls. The version request is delivered on the main thread so callers
 * can touch the UI. The package download keeps its callbacks on an I/O thread. Both calls build
 * the API through ApiService each time and hand results straight to the caller's observer.
 */
package com.prirevio.apartment.saas.update;

import com.prirevio.apartment.saas.net.ApiService;
import com.prirevio.apartment.saas.update.api.AppUpdateApi;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class AppUpdateManager {
    private static final String LOG_TAG = AppUpdateManager.class.getSimpleName();
    private static volatile AppUpdateManager mInstance;

    /**
     * Creates the shared instance on first call and returns that same instance afterwards.
     */
    public static AppUpdateManager getInstance() {
        if (mInstance == null) {
            mInstance = new AppUpdateManager();
        }
        return mInstance;
    }


    /**
     * The request runs on an I/O thread, and onNext and onComplete arrive on the main thread.
     */
    public void getUpdateInfo(Observer<BaseDataResponse<UpdateInfo>> observer) {
        ApiService.INSTANCE.createService(AppUpdateApi.class)
                .getUpdateInfo()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(observer);
    }

    /**
     * Observing on an I/O thread lets the observer write the response body to disk without
     * blocking the main thread.
     */
    public void downloadApp(String url, Observer observer) {
        ApiService.INSTANCE.createService(AppUpdateApi.class)
                .downloadApp(url)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(observer);
    }

}
