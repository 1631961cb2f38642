/*
 * Drives the update screen. It asks AppUpdateManager for version info and stores a good reply in
 * UpdateHelper, which then posts the result as an EventBus event. When the user starts an update
 * it checks for Wi-Fi and starts UpdateService with the download command. It listens on EventBus
 * for the download-complete event and asks the view to exit when the update is forced. attach must
 * come before downloadApp and the event callback, and detach must follow it.
 */
package com.prirevio.apartment.saas.update;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.prirevio.apartment.saas.update.event.AppUpdateCompleteEvent;
import com.prirevio.apartment.saas.update.event.DownloadStartEvent;
import com.prirevio.apartment.saas.update.event.LatestVerEvent;
import com.prirevio.apartment.saas.update.event.NetTypeEvent;
import com.cydetec.common.utils.base.LogUtil;
import com.cydetec.common.utils.base.NetworkUtil;

import io.reactivex.observers.DisposableObserver;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AppUpdatePresenter implements AppUpdateContract.IPresenter {
    private static final String LOG_TAG = AppUpdatePresenter.class.getSimpleName();
    private Context mContext;
    private AppUpdateContract.IView mView;

    /**
     * Registers for EventBus events. EventBus rejects registering the same object twice, so each
     * attach needs a matching detach.
     */
    @Override
    public void attach(Context context, AppUpdateContract.IView view) {
        this.mContext = context;
        this.mView = view;
        EventBus.getDefault().register(this);
    }

    /**
     * A good reply is stored in UpdateHelper before checkLatestVersion reads it. Error code 20000
     * is treated as "already on the latest version" and posts LatestVerEvent. Other errors and
     * network failures post nothing.
     */
    public void getVerInfo() {
        AppUpdateManager.getInstance().getUpdateInfo(new DisposableObserver<BaseDataResponse<UpdateInfo>>() {
            @Override
            public void onNext(BaseDataResponse<UpdateInfo> value) {
                if (value.isOk()) {
                    UpdateHelper.setResponseResult(value);
                    UpdateHelper.checkLatestVersion();
                } else {
                    if (value.getError_code() == 20000) {
                        EventBus.getDefault().post(new LatestVerEvent());
                    }
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Without Wi-Fi it only posts NetTypeEvent carrying the force flag and starts nothing. On
     * Wi-Fi a forced update first posts DownloadStartEvent, then both cases start the download.
     */
    public void checkWifiAvail(Context context) {
        if (!NetworkUtil.isWifiConnected(context)) {
            EventBus.getDefault().post(new NetTypeEvent(UpdateHelper.isForce()));
        } else {
            if (UpdateHelper.isForce()) {
                EventBus.getDefault().post(new DownloadStartEvent());
            }
            downloadApp();
        }
    }

    /**
     * Uses mContext, so it must run between attach and detach. On Android O and later
     * startForegroundService is needed, and UpdateService calls startForeground when it handles
     * DOWNLOAD_APP. A failed start is only logged.
     */
    public void downloadApp() {
        Intent intent = new Intent(mContext, UpdateService.class);
        intent.putExtra(UpdateService.CommandParam.COMMAND_TYPE, UpdateService.CommandParam.DOWNLOAD_APP);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mContext.startForegroundService(intent);
            } else {
                mContext.startService(intent);
            }
        } catch (Exception e) {
            LogUtil.i(LOG_TAG, "UpdateService start fail: " + UpdateService.CommandParam.DOWNLOAD_APP);
        }
    }

    /**
     * Unregisters before clearing the fields, so no event can reach this presenter once mView is
     * null.
     */
    @Override
    public void detach() {
        EventBus.getDefault().unregister(this);
        mContext = null;
        mView = null;
        LogUtil.i(LOG_TAG, "downloadApp: detach()");
    }

    /**
     * Delivered on the main thread, and dropped if the presenter is detached. A forced update
     * exits the app after UpdateService has launched the installer.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void downloadComplete(AppUpdateCompleteEvent event) {
        if (mView == null) {
            return;
        }

        if (event.isForce) {
            mView.exitApp();
        }
    }
}
