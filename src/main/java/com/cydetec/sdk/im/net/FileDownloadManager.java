/*
 * Downloads a URL into a local file through one shared OkHttpClient. The body is streamed into a
 * sibling file ending in ".part" and renamed onto the target only after the last byte is written,
 * so a partly downloaded file is not left under the target name. OkHttp delivers results on its
 * own threads, and each listener call is posted to a Handler on the main looper. A download ends
 * with onDownloadSuccess, or with onDownloadFailed on a network error, a non-success status or an
 * IOException while writing.
 */
package com.cydetec.sdk.im.net;

import android.os.Handler;
import android.os.Looper;

import com.cydetec.common.utils.io.CloseableUtil;
import com.cydetec.sdk.im.exception.IMException;
import com.cydetec.sdk.im.util.FileCacheUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads a file to local storage; the listener is called on the main thread.
 */
public class FileDownloadManager {
    /**
     * volatile so the double-checked locking in getInstance cannot hand another thread a
     * half-built instance.
     */
    private static volatile FileDownloadManager sInstance;
    /**
     * One client serves every download, so all of them share its connection pool and threads.
     */
    private final OkHttpClient mClient = new OkHttpClient();
    /**
     * Bound to the main looper; every listener call goes through it.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private FileDownloadManager() {
    }

    public static FileDownloadManager getInstance() {
        if (sInstance == null) {
            synchronized (FileDownloadManager.class) {
                if (sInstance == null) {
                    sInstance = new FileDownloadManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Downloads into dir, under the name the URL ends with.
     */
    public void download(String url, String dir, OnDownloadListener listener) {
        // dir is passed through FileCacheUtils.checkAndMkdirs before the file name is joined to
        // it.
        download(url, new File(FileCacheUtils.checkAndMkdirs(new File(dir)), FileCacheUtils.getNameFromUrl(url)), listener);
    }

    public void download(String url, final File target, final OnDownloadListener listener) {
        // enqueue returns at once and the work runs on an OkHttp thread; no Call is kept, so a
        // started download cannot be cancelled through this class.
        mClient.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Covers connection errors, timeouts and cancelled calls; nothing is written to
                // disk on this path.
                failed(listener, new IMException(e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                ResponseBody body = response.body();
                // A non-2xx status counts as failure; the response is closed here because the
                // finally block below is never reached on this path.
                if (!response.isSuccessful() || body == null) {
                    failed(listener, new IMException("download failed: " + response.code()));
                    response.close();
                    return;
                }
                // For a target "a.mp3" the bytes go to "a.mp3.part".
                File part = new File(target.getPath() + ".part");
                InputStream in = body.byteStream();
                OutputStream out = null;
                try {
                    out = new FileOutputStream(part);
                    // contentLength is -1 when the server sends no length; then no progress is
                    // reported.
                    long total = body.contentLength();
                    long done = 0;
                    byte[] buffer = new byte[8192];
                    int n;
                    // read returns -1 at end of stream; with a non-empty buffer it blocks rather
                    // than return 0, so the loop ends only at the end.
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                        done += n;
                        if (total > 0) {
                            // Percent of bytes so far: 4096 of 16384 gives 25. done is a long, so
                            // done * 100 does not overflow on files over about 21 MB. A post
                            // happens for every chunk, even when the percent has not changed.
                            final int progress = (int) (done * 100 / total);
                            mHandler.post(() -> listener.onDownloading(progress));
                        }
                    }
                    // Closed before the rename so every byte is on disk first; the second close in
                    // finally is then harmless.
                    out.close();
                    // renameTo reports failure by returning false, so it is turned into an
                    // IOException to reach the same cleanup as a write error.
                    if (!part.renameTo(target)) {
                        throw new IOException("can't write " + target);
                    }
                    mHandler.post(() -> listener.onDownloadSuccess(target.getAbsolutePath()));
                } catch (IOException e) {
                    // The partial file is removed so a failed download leaves nothing behind.
                    part.delete();
                    failed(listener, new IMException(e));
                } finally {
                    CloseableUtil.closeSilently(out);
                    // Closing the response releases the connection on both success and failure.
                    response.close();
                }
            }
        });
    }

    /**
     * Moves the failure report to the main thread, as for progress and success.
     */
    private void failed(final OnDownloadListener listener, final IMException e) {
        mHandler.post(() -> listener.onDownloadFailed(e));
    }

    /**
     * progress is a percent from 0 to 100; all three methods run on the main thread.
     */
    public interface OnDownloadListener {
        void onDownloadSuccess(String path);

        void onDownloading(int progress);

        void onDownloadFailed(IMException e);
    }
}
