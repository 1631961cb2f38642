/*
 * Keeps the update state shared by the presenter and UpdateService in static fields: the last
 * version response, its info, and whether a version request or a download is idle, running,
 * complete or failed. It also fixes the download paths in the cache directory. A package is
 * written to a temp file, renamed to the final apk after its length and signature are checked, and
 * handed to the system installer. setResponseResult must run before checkLatestVersion, which
 * reads the stored response.
 */
package com.prirevio.apartment.saas.update;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import androidx.core.content.FileProvider;

import com.prirevio.apartment.saas.LjApplication;
import com.prirevio.apartment.saas.update.event.LatestVerEvent;
import com.prirevio.apartment.saas.update.event.VerInfoRequestCompleteEvent;

import java.io.File;
import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;

public class UpdateHelper {
    private static final String LOG_TAG = UpdateHelper.class.getSimpleName();

    /**
     * Worked out once, when the class loads, from LjApplication.instance, so that instance must
     * exist before this class is first used.
     */
    private static final String sLocalPath = getCachePath(LjApplication.instance);
    /**
     * The download goes here first. Only a file whose length matches moves to sApkPath, so a
     * partial download never looks like a finished apk.
     */
    private static final String sApkTempPath = sLocalPath + File.separator + "matrix.temp";
    private static final String sApkPath = sLocalPath + File.separator + "matrix.apk";
    private static UpdateInfo sInfo;
    private static BaseDataResponse<UpdateInfo> sResult;
    private static int sVerRequestState = RequestState.IDLE;
    private static int sUpdateState = RequestState.IDLE;
    private static long mApkLength;

    /**
     * Returns false when the file is absent; callers ignore the result, so deleting a missing file
     * is harmless.
     */
    private static boolean removeLocalApk(String path) {
        File file = new File(path);
        return file.delete();
    }

    public static void removeLocalPkg() {
        removeLocalApk(sApkTempPath);
        removeLocalApk(sApkPath);
    }

    /**
     * A missing or unreadable apk gives -1, which never equals a parsed version. For example,
     * versionCode 42 and inner version "42" give true. A non-numeric innerVersion makes parseInt
     * throw.
     */
    private static boolean isLocalApkLatest(String path, String innerVersion) {
        return getLocalApkVersion(path, LjApplication.instance) == Integer.parseInt(innerVersion);
    }

    /**
     * Rejects an archive that cannot be parsed, has no signatures or has another package name. It
     * then compares the installed app's signature array with the archive's, element by element and
     * in order.
     */
    private static boolean hasSameSignature(String apkPath, Context context) {
        PackageManager pm = context.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !context.getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            return installed.signatures != null && Arrays.equals(installed.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Parses the archive without installing it and returns -1 when that fails.
     */
    public static int getLocalApkVersion(String apkPath, Context context) {
        PackageInfo info = context.getPackageManager()
                .getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
        return info != null ? info.versionCode : -1;
    }

    /**
     * Needs sResult to be set already. A latest-version reply posts LatestVerEvent. Otherwise it
     * posts the force flag, whether the cached apk already has the server's inner version, the
     * release notes and the display version.
     */
    public static void checkLatestVersion() {
        boolean forceLocal = isForce();
        boolean isLatestLocalApk = isLocalApkLatest(sApkPath, getInnerVersion());
        if (sResult.isLatest()) {
            EventBus.getDefault().post(new LatestVerEvent());
        } else {
            (EventBus.getDefault()).post(new VerInfoRequestCompleteEvent(forceLocal, isLatestLocalApk, getDownloadContent(), sInfo.getDisplay_version()));
        }
    }

    public static void setPkgLength(long bytes) {
        mApkLength = bytes;
    }

    /**
     * length is the server's content length. For example, an expected 1048576 bytes with only
     * 1048000 on disk deletes the temp file and returns false. A negative length from an unknown
     * size can never match a file length, so it also fails. A renamed file whose signature differs
     * is deleted.
     */
    public static boolean checkPkgIntegrity(long length) {
        File file = new File(sApkTempPath);
        if ((file.exists()) && (file.length() == length)) {
            file.renameTo(new File(sApkPath));
            if (!hasSameSignature(sApkPath, LjApplication.instance)) {
                removeLocalApk(sApkPath);
                return false;
            }
            return true;
        } else {
            removeLocalApk(sApkTempPath);
            return false;
        }
    }

    /**
     * Checks the signature again before launching, so only an apk signed like the installed app
     * reaches the installer. NEW_TASK is needed because the activity starts from the application
     * context.
     */
    public static void installApp() {
        if (!hasSameSignature(sApkPath, LjApplication.instance)) {
            removeLocalApk(sApkPath);
            return;
        }
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        Uri uri;
        File file = new File(sApkPath);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            String authority = LjApplication.instance.getPackageName() + ".updateFileProvider";
            uri = FileProvider.getUriForFile(LjApplication.instance, authority, file);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        LjApplication.instance.startActivity(intent);
    }

    /**
     * Uses internal cache when external storage is not mounted and is removable. Otherwise it uses
     * external cache, falling back to internal when that is unavailable.
     */
    private static String getCachePath(Context context) {
        String cachePath;
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                && Environment.isExternalStorageRemovable()) {
            cachePath = context.getCacheDir().getPath();
        } else {
            cachePath = context.getExternalCacheDir() == null ?
                    context.getCacheDir().getPath() : context.getExternalCacheDir().getPath();
        }
        return cachePath;
    }

    public static String getApkTempPath() {
        return sApkTempPath;
    }

    /**
     * sResult must be assigned first, because setData reads its info from sResult.
     */
    public static void setResponseResult(BaseDataResponse<UpdateInfo> response) {
        sResult = response;
        setData(sResult.getData());
    }

    private synchronized static void setData(UpdateInfo info) {
        sInfo = (sResult.getData());
    }

    /**
     * These getters give safe defaults before any response: not forced, empty URL and notes, and
     * inner version "0".
     */
    public synchronized static boolean isForce() {
        return sInfo != null && sInfo.isForce();
    }

    public synchronized static String getDownloadUrl() {
        return sInfo != null ? sInfo.getUrl() : "";
    }

    public synchronized static String getDownloadContent() {
        return sInfo != null ? sInfo.getContent() : "";
    }

    public synchronized static String getInnerVersion() {
        return sInfo != null ? sInfo.getInner_version() : "0";
    }

    public synchronized static void setVerRequestState(int state) {
        sVerRequestState = state;
    }

    public synchronized static void setDownloadState(int state) {
        sUpdateState = state;
    }

    /**
     * IDLE or ERROR allows a request and REQUESTING blocks a duplicate. After COMPLETE a new
     * request happens only if no response was stored, as after the 20000 reply in UpdateService.
     */
    public synchronized static boolean shouldRequestVerInfo() {
        if ((sVerRequestState == RequestState.IDLE) || (sVerRequestState == RequestState.ERROR)) {
            return true;
        } else if (sVerRequestState == RequestState.REQUESTING) {
            return false;
        } else {
            return sResult == null;
        }
    }

    /**
     * A stored good reply may be re-posted as a tip unless a download is running.
     */
    public synchronized static boolean shouldSendTipMsg() {
        return sResult != null && sResult.isOk() && sUpdateState != RequestState.REQUESTING;
    }

    public synchronized static boolean isDownloading() {
        return sUpdateState == RequestState.REQUESTING;
    }

    /**
     * One set of values serves both sVerRequestState and sUpdateState.
     */
    public class RequestState {
        public static final int IDLE = 0;
        public static final int REQUESTING = 1;
        public static final int COMPLETE = 2;
        public static final int ERROR = 3;
    }


}
