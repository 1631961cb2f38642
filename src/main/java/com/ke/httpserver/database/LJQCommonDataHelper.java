/*
 * Process-wide singleton that serves shared identifiers (udid, idfp, idfi, sid, channel) from a
 * database row read through LJQDbUtils. It starts a new session id when the app returns after more
 * than 30 seconds in the background. init must run before getInstance, and the constructor
 * registers a page-event listener that watches the created, started and stopped states of
 * activities. The row is loaded lazily on the first getter call; in the main process it is created
 * or patched and written back, and in other processes it is only read. updateSid swaps the
 * in-memory session id at once and moves the database write and the new-session upload onto a
 * thread pool.
 */
package com.ke.httpserver.database;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.ke.httpserver.LJQChannelUtil;
import com.ke.httpserver.LJQDigDependencyManager;
import com.ke.httpserver.LJQTools;
import com.ke.httpserver.bean.LJQBaseDBBean;
import com.ke.httpserver.collector.LJQUserInfoCollector;
import com.ke.httpserver.event.LJQPageEventListener;
import com.ke.httpserver.event.LJQPageEventManager;
import com.ke.httpserver.upload.LJQUploadUtils;
import com.cydetec.common.utils.system.AppUtil;
import com.cydetec.common.utils.threadpool.LJThreadPool;

import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class LJQCommonDataHelper {
    private static final int INVALID = -1;
    /**
     * Seconds of background time that must be strictly exceeded before a return to the foreground
     * starts a new session.
     */
    private static final int THRESHOLD = 30;

    private static volatile LJQCommonDataHelper mInstance;
    private volatile LJQBaseDBBean mCommonDataBean;
    private Context mContext;
    /**
     * nanoTime stamp of when the app went to the background, or -1 when no stop is pending;
     * written on OnStopped and read on OnStarted.
     */
    private long mStopNt = -1L;
    /**
     * Current session id, a fresh random UUID per instance and replaced by updateSid;
     * initCommonData copies it into the row's sid.
     */
    private String mSessionId = String.valueOf(UUID.randomUUID());

    private LJQCommonDataHelper(Context context) {
        mContext = context;
        registerPageEventListener();
    }

    /**
     * Double-checked lazy load. When initCommonData leaves the bean null (there is no row and this
     * is not the main process), the check fails again on every call, so each getter reruns the
     * database query.
     */
    private LJQBaseDBBean getCommonInfoBean() {
        if (null == mCommonDataBean) {
            synchronized (LJQCommonDataHelper.class) {
                if (null == mCommonDataBean) {
                    initCommonData();
                }
            }
        }

        return mCommonDataBean;
    }

    /**
     * Only the first call's context is kept; later calls return the existing instance and ignore
     * their argument.
     */
    public static LJQCommonDataHelper init(Context context) {
        if (null == mInstance) {
            synchronized (LJQCommonDataHelper.class) {
                if (null == mInstance) {
                    mInstance = new LJQCommonDataHelper(context);
                }
            }
        }

        return mInstance;
    }

    /**
     * Throws IllegalArgumentException instead of returning null when init has not run yet.
     */
    public static LJQCommonDataHelper getInstance() {
        if (null == mInstance) {
            throw new IllegalArgumentException(
                "Please invoke LJQCommonDataHelper.init(context) first!");
        }

        return mInstance;
    }

    public String getUdid() {
        // These getters return an empty string only when no row could be loaded; a loaded row's
        // field may still be null.
        return null == getCommonInfoBean() ? "" : getCommonInfoBean().udid;
    }

    public String getIdfp() {
        return null == getCommonInfoBean() ? "" : getCommonInfoBean().idfp;
    }

    public String getIdfi() {
        return null == getCommonInfoBean() ? "" : getCommonInfoBean().idfi;
    }

    public String getSid() {
        return null == getCommonInfoBean() ? "" : getCommonInfoBean().sid;
    }

    public String getSsid() {
        return LJQDigDependencyManager.getSsid();
    }

    public String getChannel() {
        if (null == getCommonInfoBean()) {
            return "";
        }

        String channel = getCommonInfoBean().channel;

        // A missing channel is fetched and written to the database, but the cached bean is not
        // updated, so each call repeats this until the row is reloaded by initCommonData or
        // updateSidInDB.
        if (TextUtils.isEmpty(channel)) {
            channel = LJQChannelUtil.getChannel(mContext);
            ContentValues value = new ContentValues();
            value.put("channel", channel);
            LJQDbUtils.updateCommonData(mContext, value);
        }

        return channel;
    }

    public double[] getLongitudeAndLatitude() {
        return LJQDigDependencyManager.getLongitudeAndLatitude();
    }

    public String getProvince() {
        return LJQDigDependencyManager.getProvince();
    }

    public synchronized void initCommonData() {
        // Outside the main process the row is used just as it was read, possibly null, and nothing
        // is written.
        LJQBaseDBBean commonDataBean = LJQDbUtils.queryCommonData(mContext);

        if (LJQUploadUtils.isMainProcess()) {
            if (null == commonDataBean) {
                commonDataBean = new LJQBaseDBBean();
                commonDataBean.udid = LJQDigDependencyManager.getUdid();
                commonDataBean.idfp = generateAndSaveIDFP();
                commonDataBean.idfi = LJQDigDependencyManager.getIdfi();
                commonDataBean.sid = mSessionId;
                commonDataBean.channel = LJQChannelUtil.getChannel(mContext);

                // The new row is persisted only when both udid and idfi are known. Otherwise it
                // lives only in memory for this process, and the next process start builds a fresh
                // row with a new idfp.
                if (!TextUtils.isEmpty(commonDataBean.udid) && !TextUtils.isEmpty(
                    commonDataBean.idfi)) {
                    LJQDbUtils.insertCommonData(mContext, commonDataBean);
                }
            } else {
                // An existing row always gets the current session id. udid and idfi are filled
                // only when the stored value is empty and the dependency manager now returns one,
                // so this method never overwrites a stored non-empty id.
                commonDataBean.sid = mSessionId;
                ContentValues value = new ContentValues();
                value.put("sid", commonDataBean.sid);

                if (TextUtils.isEmpty(commonDataBean.udid)) {
                    if (!TextUtils.isEmpty(LJQDigDependencyManager.getUdid())) {
                        commonDataBean.udid = LJQDigDependencyManager.getUdid();
                        value.put("udid", commonDataBean.udid);
                    }
                }

                if (TextUtils.isEmpty(commonDataBean.idfi)) {
                    if (!TextUtils.isEmpty(LJQDigDependencyManager.getIdfi())) {
                        commonDataBean.idfi = LJQDigDependencyManager.getIdfi();
                        value.put("idfi", commonDataBean.idfi);
                    }
                }
                LJQDbUtils.updateCommonData(mContext, value);
            }
        }

        mCommonDataBean = commonDataBean;
    }

    public synchronized void updateSidInDB() {
        LJQBaseDBBean baseDBBean = LJQDbUtils.queryCommonData(mContext);

        // Leaves the cached bean unchanged when there is no row yet.
        if (null == baseDBBean || TextUtils.isEmpty(mSessionId)) return;

        if (!mSessionId.equals(baseDBBean.sid)) {
            baseDBBean.sid = mSessionId;
            ContentValues value = new ContentValues();
            value.put("sid", baseDBBean.sid);
            LJQDbUtils.updateCommonData(mContext, value);
        }

        mCommonDataBean = baseDBBean;
    }

    private String generateAndSaveIDFP() {
        // A random UUID plus the package name is hashed with md5; if the hash comes back empty,
        // the unhashed string is returned. The value is persisted only through insertCommonData in
        // initCommonData.
        String idfp = UUID.randomUUID().toString() + "_" + mContext.getPackageName();
        String md5 = LJQTools.md5(idfp);

        if (!TextUtils.isEmpty(md5)) {
            idfp = md5;
        }

        return idfp;
    }

    private LJQPageEventListener mLJQPageEventListener;

    public void registerPageEventListener() {
        if (mLJQPageEventListener == null) {
            mLJQPageEventListener = new LJQPageEventListener() {
                @Override
                public void onAppExit(boolean isExit) {
                }

                @Override
                public void onPageStateChanged(Activity activity, String state) {
                    if ("OnCreated".equals(state)) {
                        //check upload start
                        LJQUploadUtils.checkAndUploadAppStartEvent();

                        //记录当前Activity名称
                        LJQUserInfoCollector.putUserAdditionInfo(LJQUserInfoCollector.KEY_CURRENT_ACTIVITY,
                            activity.getClass().getName());
                    } else if ("OnStarted".equals(state)) {
                        long startNt = System.nanoTime();

                        // Both stamps are truncated to whole seconds before subtracting. A stop at
                        // 100.9 s and a start at 131.1 s give 131 - 100 = 31, which starts a new
                        // session. A start at 130.9 s gives 30, which is not above THRESHOLD, so
                        // the pending stop is just cleared.
                        if (mStopNt != INVALID) {
                            long stopNt = mStopNt;
                            //计算活动后台停留-->前台时间差
                            long interval = TimeUnit.NANOSECONDS.toSeconds(startNt) - TimeUnit.NANOSECONDS.toSeconds(
                                stopNt);

                            if (interval > THRESHOLD) {
                                updateSidWhenNewSession();
                            } else {
                                mStopNt = -1L;
                            }
                        }
                    } else if ("OnStopped".equals(state)) {
                        try {
                            // A stop that leaves the app in the foreground is not a trip to the
                            // background, so no stop time is kept. A failing check also clears the
                            // stamp, so an error never starts a new session.
                            if (AppUtil.isForeground(activity)) {
                                mStopNt = -1L;
                            } else {
                                mStopNt = System.nanoTime();
                            }
                        } catch (Throwable e) {
                            LJQTools.w("check Foreground >> e:" + e.toString());
                            mStopNt = -1L;
                        }
                    }
                }
            };
            // Registered through the application context from LJQUploadUtils, not the context
            // passed to init.
            LJQPageEventManager.getInstance(LJQUploadUtils.getAppContext()).registerPageEventListener(
                mLJQPageEventListener);
        }
    }

    public void unregisterPageEventListener() {
        // The field stays set, so a later registerPageEventListener call will not register the
        // listener again.
        if (mLJQPageEventListener != null) {
            LJQPageEventManager.getInstance(LJQUploadUtils.getAppContext()).unregisterPageEventListener(
                mLJQPageEventListener);
        }
    }

    public synchronized void updateSidWhenNewSession() {
        // Session rotation on return to the foreground happens only in the main process; updateSid
        // itself has no such check.
        if (LJQUploadUtils.isMainProcess()) {
            // Separate sessions when the app switching back to foreground
            updateSid();
        }
    }

    public synchronized void updateSid() {
        // getSid here may trigger the lazy load of the row.
        LJQTools.i("updateSID before mSessionId:%s,current sid:%s", mSessionId, getSid());
        mSessionId = String.valueOf(UUID.randomUUID());
        LJQTools.i("updateSID after mSessionId:" + mSessionId);
        // Clears any pending stop so that the same background stay cannot rotate the session
        // twice.
        mStopNt = -1L;

        // The database write and the upload run off the calling thread, so callers see the new
        // mSessionId before the row's sid changes. Upload failures are only logged.
        LJThreadPool.post(new Runnable() {
            @Override
            public void run() {
                updateSidInDB();
                try {
                    LJQUploadUtils.getInstance().uploadNewSessionEvent();
                } catch (Throwable e) {
                    LJQTools.w("updateSid exception:" + e.toString());
                }
            }
        });

        LJQDbUtils.asyncClearOverMaxThresholdData();
    }
}
