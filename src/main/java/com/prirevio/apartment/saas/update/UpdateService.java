/*
 * Runs update work in a service, chosen by an int extra on each start: fetch version info,
 * download, install or cancel. Version info and download go through AppUpdateManager with
 * observers kept in fields so cancelRequest can dispose them. The download observer writes the
 * body to the temp file on an I/O thread, posts progress events and notifications, then checks the
 * file in UpdateHelper. On success it launches the installer and posts AppUpdateCompleteEvent.
 * Request and download states live in UpdateHelper, which both this service and the presenter
 * read.
 */
package com.prirevio.apartment.saas.update;

import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.prirevio.apartment.saas.LjApplication;
import com.prirevio.apartment.saas.R;
import com.prirevio.apartment.saas.update.event.AppUpdateCompleteEvent;
import com.prirevio.apartment.saas.update.event.DownloadProgressEvent;
import com.prirevio.apartment.saas.update.event.LatestVerEvent;
import com.prirevio.apartment.saas.update.event.TipEvent;
import com.cydetec.common.utils.base.LogUtil;

import io.reactivex.observers.DisposableObserver;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

public class UpdateService extends Service {
    private static final String LOG_TAG = UpdateService.class.getSimpleName();
    private DisposableObserver<BaseDataResponse<UpdateInfo>> mUpgradeObserver;
    private DisposableObserver<ResponseBody> mDownloadObserver;
    private BaseDataResponse<UpdateInfo> mResult;
    private UpdateInfo mInfo;
    /**
     * Captured in the download onNext and read in onComplete as the expected file size.
     */
    private long mApkLength;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * A null intent stops at once. START_NOT_STICKY means the system does not restart the service
     * after killing it. A missing extra gives -1, which runCommand ignores.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            stopSelfService();
            return START_NOT_STICKY;
        }
        int commandType = intent.getIntExtra(CommandParam.COMMAND_TYPE, -1);
        LogUtil.i(LOG_TAG, "downloadApp onStartCommand: " + commandType + " " + intent + " " + flags + " " + startId);
        runCommand(commandType);
        super.onStartCommand(intent, flags, startId);
        return START_NOT_STICKY;
    }

    /**
     * When no new request is needed but a good reply is stored and no download runs, the cached
     * result is re-posted without using the network.
     */
    private void getVerInfo() {
        if (UpdateHelper.shouldRequestVerInfo()) {
            LogUtil.i(LOG_TAG, "downloadApp: getVerInfo start");
            initVarInfoObserver();
            AppUpdateManager.getInstance().getUpdateInfo(mUpgradeObserver);
        } else {
            if (UpdateHelper.shouldSendTipMsg()) {
                LogUtil.i(LOG_TAG, "downloadApp: getVerInfo show tip");
                UpdateHelper.checkLatestVersion();
            } else {
                LogUtil.i(LOG_TAG, "downloadApp: getVerInfo do nothing");
            }
        }
    }

    /**
     * On Android O and later the foreground call comes before the busy check, so even a repeated
     * start satisfies startForegroundService. A second command during a running download then
     * returns without starting another one.
     */
    private void downloadApp() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            AppUpdateNotifyInfoManager.getInstance().startForeground(this, AppUpdateNotifyInfoManager.NOTIFY_ID);
        }
        if (UpdateHelper.isDownloading()) {
            LogUtil.i(LOG_TAG, "downloadApp: updating ");
            return;
        }
        LogUtil.i(LOG_TAG, "downloadApp: start update");
        initDownloadObserver();
        AppUpdateManager.getInstance().downloadApp(UpdateHelper.getDownloadUrl(), mDownloadObserver);
    }

    /**
     * Only forced updates are cancelled. Marking a disposed request as ERROR lets
     * shouldRequestVerInfo and isDownloading allow a fresh attempt.
     */
    private void cancelRequest() {
        LogUtil.i(LOG_TAG, "downloadApp cancelRequest: ");
        if (!UpdateHelper.isForce()) {
            return;
        }
        if (mUpgradeObserver != null) {
            mUpgradeObserver.dispose();
            mUpgradeObserver = null;
            UpdateHelper.setVerRequestState(UpdateHelper.RequestState.ERROR);
        }
        if (mDownloadObserver != null) {
            mDownloadObserver.dispose();
            mDownloadObserver = null;
            UpdateHelper.setDownloadState(UpdateHelper.RequestState.ERROR);
        }
        stopSelfService();
    }

    private void runCommand(int commandType) {
        switch (commandType) {
            case CommandParam.GET_VER_INFO:
                getVerInfo();
                break;
            case CommandParam.DOWNLOAD_APP:
                downloadApp();
                break;
            case CommandParam.INSTALL_APP:
                UpdateHelper.installApp();
                break;
            case CommandParam.CANCEL_REQUEST:
                cancelRequest();
                break;
        }
    }

    /**
     * onStart marks REQUESTING as soon as the observer subscribes, which makes later GET_VER_INFO
     * commands skip until it ends. Unlike the presenter, onNext does not check isOk before storing
     * a reply that is not 20000.
     */
    private void initVarInfoObserver() {
        mUpgradeObserver = new DisposableObserver<BaseDataResponse<UpdateInfo>>() {
            @Override
            protected void onStart() {
                UpdateHelper.setVerRequestState(UpdateHelper.RequestState.REQUESTING);
                super.onStart();
            }

            @Override
            public void onNext(BaseDataResponse<UpdateInfo> value) {
                if (value.getError_code() == 20000) {
                    EventBus.getDefault().post(new LatestVerEvent());
                } else {
                    UpdateHelper.setResponseResult(value);
                    UpdateHelper.checkLatestVersion();
                }
            }

            @Override
            public void onError(Throwable e) {
                UpdateHelper.setVerRequestState(UpdateHelper.RequestState.ERROR);
                stopSelfService();
            }

            @Override
            public void onComplete() {
                UpdateHelper.setVerRequestState(UpdateHelper.RequestState.COMPLETE);
                stopSelfService();
            }
        };
    }

    /**
     * onStart deletes earlier temp and apk files so stale bytes cannot pass the length check.
     * onNext writes the whole body on the I/O thread before onComplete runs. A write that throws
     * is swallowed in processInputStream and shows up in onComplete as a length mismatch, which
     * then posts the error tip.
     */
    private void initDownloadObserver() {
        mDownloadObserver = new DisposableObserver<ResponseBody>() {
            @Override
            protected void onStart() {
                super.onStart();
                LogUtil.i(LOG_TAG, "downloadApp onStart: ");
                UpdateHelper.setDownloadState(UpdateHelper.RequestState.REQUESTING);
                UpdateHelper.removeLocalPkg();
            }

            @Override
            public void onNext(ResponseBody byteBuffers) {
                mApkLength = byteBuffers.contentLength();
                UpdateHelper.setPkgLength(byteBuffers.contentLength());
                LogUtil.i(LOG_TAG, "downloadApp onNext: " + mApkLength + " ");
                processInputStream(UpdateHelper.getApkTempPath(), byteBuffers.byteStream(), mApkLength);
            }

            @Override
            public void onError(Throwable e) {
                LogUtil.i(LOG_TAG, "downloadApp onError: " + e.getMessage());
                UpdateHelper.setDownloadState(UpdateHelper.RequestState.ERROR);
                EventBus.getDefault().post(new TipEvent(UpdateHelper.isForce(),
                        LjApplication.instance.getResources().getString(R.string.ver_update_error)));
                stopSelfService();
            }

            @Override
            public void onComplete() {
                LogUtil.i(LOG_TAG, "downloadApp onComplete");
                UpdateHelper.setDownloadState(UpdateHelper.RequestState.COMPLETE);
                boolean isPkgIntegrity = UpdateHelper.checkPkgIntegrity(mApkLength);
                // Only a verified package cancels the progress notification, opens the installer
                // and tells the presenter, which exits when the update is forced.
                if (isPkgIntegrity) {
                    AppUpdateNotifyInfoManager.getInstance().downloadCompleted();
                    UpdateHelper.installApp();
                    EventBus.getDefault().post(new AppUpdateCompleteEvent(UpdateHelper.isForce()));
                } else {
                    EventBus.getDefault().post(new TipEvent(UpdateHelper.isForce(),
                            LjApplication.instance.getResources().getString(R.string.ver_update_error)));
                }
                stopSelfService();
            }
        };
    }

    /**
     * Copies in 4096-byte chunks until read returns no more data. After each chunk it posts a
     * percentage and refreshes the notification; for example, 1024 of 4096 bytes gives 25. Errors
     * are only logged.
     */
    private void processInputStream(String path, InputStream inputStream, long length) {
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(path);
            {
                byte[] bytes = new byte[4096];
                int len;
                int bytesWritten = 0;
                LogUtil.i(LOG_TAG, "downloadApp saveFile start: ");
                while ((len = inputStream.read(bytes)) > 0) {
                    fileOutputStream.write(bytes, 0, len);
                    inputStream.available();
                    bytesWritten += len;
                    EventBus.getDefault().post(new DownloadProgressEvent((int) (((float) bytesWritten / length) * 100)));
                    AppUpdateNotifyInfoManager.getInstance().sendNotification(bytesWritten, length);
                }
                LogUtil.i(LOG_TAG, "downloadApp saveFile finish: ");
            }
        } catch (Exception e) {
            LogUtil.i(LOG_TAG, "downloadApp saveFile Exception: " + e.getMessage());
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void stopForeground() {
        AppUpdateNotifyInfoManager.getInstance().stopForeground(this);
    }

    /**
     * On Android O and later this only drops the foreground notification through
     * AppUpdateNotifyInfoManager and does not call stopSelf; below O it calls stopSelf.
     */
    private void stopSelfService() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            stopForeground();
        } else {
            stopSelf();
        }
    }

    /**
     * Values carried in the COMMAND_TYPE extra and read by runCommand.
     */
    public class CommandParam {
        public static final String COMMAND_TYPE = "command_type";
        public static final int GET_VER_INFO = 1;
        public static final int DOWNLOAD_APP = 2;
        public static final int INSTALL_APP = 3;
        public static final int CANCEL_REQUEST = 4;
    }
}
