/*
 * Process-wide singleton that gathers device data for the risk code. init starts a background
 * thread that loads the app lists and initialises the network and SIM helpers. The getters then
 * either return the stored results or delegate straight to those helpers. Getters called before
 * that thread finishes see null lists and the flags' default false.
 */
package com.cydetec.sdk.im.util.risk;

import android.content.Context;

import com.cydetec.common.log.Logg;

import java.util.List;

public class RiskManager {
    private Context mContext;
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile RiskManager sInstance;
    private volatile List<AppInfoBean> mSystemAppList;
    private volatile List<AppInfoBean> mAppList;
    private boolean isEmulator;
    private boolean isRoot;
    private boolean isVirtualapp;
    private boolean isHook;

    private RiskManager() {
    }

    public static RiskManager getInstance() {
        if (sInstance == null) {
            synchronized (RiskManager.class) {
                if (sInstance == null) {
                    sInstance = new RiskManager();
                }
            }
        }
        return sInstance;
    }

    public void init(Context context) {
        this.mContext = context;
        // Each call starts a new thread; a later call replaces the lists once its thread finishes.
        new Thread() {
            @Override
            public void run() {
                // An exception in one step skips the remaining steps, leaving later lists or
                // helpers unset.
                try {
                    mAppList = AppInfoUtils.getAppList(mContext);
                    mSystemAppList = AppInfoUtils.getSystemList(mContext);
                    NetInfoUtils.getInstance().init(mContext);
                    SimInfoUtils.getInstance().init(mContext);
                    // The flags are only ever assigned false here.
                    isEmulator = false;
                    isRoot = false;
                    isVirtualapp = false;
                    isHook = false;
                } catch (Exception e) {
                    Logg.e("RiskManager", "init exception:", e);
                }
            }
        }.start();
    }

    public List<String> getSimIDs() {
        return SimInfoUtils.getInstance().getSimIDs();
    }

    public List<SimInfoUtils.SimCard> getSimCards() {
        return SimInfoUtils.getInstance().getSimCards();
    }

    public String getRSSI() {
        // The helper's RSSI value is converted to text with String.valueOf.
        return String.valueOf(NetInfoUtils.getInstance().getRSSI());
    }

    public String getBSSID() {
        return NetInfoUtils.getInstance().getBSSID();
    }

    public String getSSID() {
        return NetInfoUtils.getInstance().getSSID();
    }

    public List<AppInfoBean> getSystemAppList() {
        return mSystemAppList;
    }

    public List<AppInfoBean> getAppList() {
        return mAppList;
    }

    public boolean isRoot() {
        return isRoot;
    }

    public boolean isEmulator() {
        return isEmulator;
    }

    public boolean isVirtualapp() {
        return isVirtualapp;
    }

    public boolean isHook() {
        return isHook;
    }


}
