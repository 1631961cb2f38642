/*
 * Keeps per-message file upload progress and one listener per message in a process-wide singleton.
 * Progress updates are posted to the main thread, where they are stored and forwarded to that
 * message's listener. Both maps use Msg as the HashMap key, so lookups depend on Msg equality and
 * hashing.
 */
package com.cydetec.sdk.im.function;

import android.os.Handler;
import android.os.Looper;

import com.cydetec.sdk.im.db.table.Msg;

import java.util.HashMap;
import java.util.Map;

public class MsgFileUploadManager {
    private final Handler mHandler;
    private final Map<Msg, Integer> mMsgUploadProgress;
    private final Map<Msg, MsgFileUploadListener> mFileUploadListeners;

    private MsgFileUploadManager() {
        this.mHandler = new Handler(Looper.getMainLooper());
        mMsgUploadProgress = new HashMap<>();
        mFileUploadListeners = new HashMap<>();
    }

    /**
     * Inner's class initialization creates the single instance on the first call.
     */
    public static MsgFileUploadManager getInstance() {
        return Inner.INSTANCE;
    }

    /**
     * The value is stored only when the posted task runs, so a get made right after this call may
     * still return the older progress.
     */
    public void setMsgFileUploadProgress(final Msg msg, final int progress) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mMsgUploadProgress.put(msg, progress);
                MsgFileUploadListener msgFileUploadListener = mFileUploadListeners.get(msg);
                if (msgFileUploadListener != null) {
                    msgFileUploadListener.onFileUpload(progress);
                }
            }
        });
    }

    public int getMsgFileUploadProgress(Msg msg) {
        // Returns 0 when no progress has been recorded for the message.
        return (mMsgUploadProgress.get(msg) != null ? mMsgUploadProgress.get(msg) : 0);
    }

    /**
     * Each message keeps only one listener, so registering again replaces the earlier one.
     */
    public void registerMsgFileUploadListener(Msg msg, MsgFileUploadListener listener) {
        mFileUploadListeners.put(msg, listener);
    }

    public void unregisterMsgFileUploadListener(Msg msg) {
        mFileUploadListeners.remove(msg);
    }

    /**
     * Drops all listeners but keeps recorded progress, unlike clear, which drops both.
     */
    public void resetMsgFileUploadListeners() {
        mFileUploadListeners.clear();
    }

    public void clear() {
        mMsgUploadProgress.clear();
        mFileUploadListeners.clear();
    }

    static class Inner {
        private static final MsgFileUploadManager INSTANCE = new MsgFileUploadManager();
    }

    public interface MsgFileUploadListener {
        void onFileUpload(int progress);
    }
}
