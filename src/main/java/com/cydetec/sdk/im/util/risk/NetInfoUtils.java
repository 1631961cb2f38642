/*
 * A lazily created, process-wide singleton that reads Wi-Fi signal strength, BSSID and SSID. init
 * must be given a Context before any getter runs. The WifiManager is fetched from that context's
 * application context on first use and then cached for the life of the instance. Each getter falls
 * back to 0 or an empty string when no Wi-Fi information is available.
 */
package com.cydetec.sdk.im.util.risk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

public class NetInfoUtils {
    private static final String TAG = "NetInfoUtils";
    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance to other threads.
     */
    private static volatile NetInfoUtils sInstance;
    private Context mContext;
    private WifiManager mWifiManager;

    private NetInfoUtils() {
    }

    /**
     * A later init replaces mContext but not the cached mWifiManager. getSSID reads
     * ConnectivityManager from this context directly.
     */
    public void init(Context context) {
        mContext = context;
    }

    public static NetInfoUtils getInstance() {
        if (sInstance == null) {
            synchronized (NetInfoUtils.class) {
                if (sInstance == null) {
                    sInstance = new NetInfoUtils();
                }
            }
        }
        return sInstance;
    }

    private WifiManager getWifiManager() {
        if (mWifiManager != null) {
            return mWifiManager;
        }
        Context context = mContext.getApplicationContext();
        mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        return mWifiManager;
    }

    public int getRSSI() {
        // Returns 0 when there is no WifiManager or no connection info.
        int rssi = 0;
        WifiManager wifiManager;
        WifiInfo wifiInfo;
        wifiManager = getWifiManager();
        if (wifiManager != null) {
            wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo != null) {
                rssi = wifiInfo.getRssi();
            }
        }
        return rssi;
    }

    public String getBSSID() {
        String bssid = "";
        WifiManager wifiManager;
        WifiInfo wifiInfo;
        wifiManager = getWifiManager();
        if (wifiManager != null) {
            wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo != null) {
                bssid = wifiInfo.getBSSID();
            }
            // Turns a null BSSID into an empty string.
            bssid = bssid == null ? "" : bssid;
        }
        return bssid;
    }

    public String getSSID() {
        String ssid = "";
        WifiManager wifiManager = getWifiManager();
        if (wifiManager != null) {
            ConnectivityManager connectivityManager;
            NetworkInfo networkInfo;
            // On API 27 and up (strictly above O), the SSID is first taken from the active
            // network's extra info. This happens only when that network is connected and is Wi-Fi.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O
                    && (connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE)) != null
                    && (networkInfo = connectivityManager.getActiveNetworkInfo()) != null
                    && networkInfo.isConnected()
                    && networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                ssid = networkInfo.getExtraInfo();
                if (!TextUtils.isEmpty(ssid)) {
                    if (ssid.startsWith("\"")) {
                        // replace removes every quote, not only the surrounding ones, so a quoted
                        // Home becomes Home, and a name that contains a quote loses it as well.
                        ssid = ssid.replace("\"", "");
                    }
                }
            }
            // Falls back to WifiInfo.getSSID when the first source was skipped or gave nothing,
            // with the same quote stripping.
            if (TextUtils.isEmpty(ssid)) {
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                if (wifiInfo != null) {
                    ssid = wifiInfo.getSSID();
                }
                if (!TextUtils.isEmpty(ssid)) {
                    if (ssid.startsWith("\"")) {
                        ssid = ssid.replace("\"", "");
                    }
                }

            }
        }
        return ssid == null ? "" : ssid;
    }
}
