/*
 * Collects device and app facts for the IM SDK: a user-agent string, version names, and a
 * parameter map that mixes app settings, screen, Wi-Fi, battery, memory and RiskManager checks.
 * Most helpers catch their own exceptions and fall back to an empty string, "unknown", false or
 * zeros, so callers get a value rather than an error. getAppEnvParams calls most of the other
 * helpers, and getAppVersionName keeps the version name in a static field once a lookup succeeds.
 */
package com.cydetec.sdk.im.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.cydetec.common.log.Logg;
import com.cydetec.common.utils.json.JsonTools;
import com.cydetec.common.utils.system.AppUtil;
import com.cydetec.sdk.im.IMManager;
import com.cydetec.sdk.im.util.risk.RiskManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class AppUtils {
    private static String appPkgName;
    private static String mAppVersionName;
    private static String mSdkVersionName;
    private static String mDeviceId;

    /**
     * Builds package/appVersion/sdkVersion followed by OS release, brand and model. Brand and
     * model are URL-encoded, so brand "Acme" with model "X 1" ends the string with "(Android
     * <release>;Acme X+1)"; if encoding fails they stay empty.
     */
    public static String getIMSDKUserAgent(Context context) {
        String brand = "";
        String model = "";
        String packageName = context.getPackageName();
        try {
            brand = URLEncoder.encode(Build.BRAND, "UTF-8");
            model = URLEncoder.encode(Build.MODEL, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return packageName + "/" + AppUtil.getVersionName(context) + "/" + getIMSDKVersion() + " (Android " + Build.VERSION.RELEASE + ";" + brand + " " + model + ")";
    }

    public static String getIMSDKVersion() {
        return "4.49.1";
    }

    public static String getOS() {
        return "Android";
    }

    /**
     * Builds a new map on each call; device id and city code are read from IMManager at call time.
     */
    public static Map<String, Object> getAppEnvParams(Context context, String action) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("action", action);
        // advertId and duid are always sent as empty strings, and jump_url always names the same
        // page.
        params.put("advertId", "");//默认参数
        params.put("deviceId", IMManager.getInstance().getIMParam().deviceId);
        params.put("appVersion", getAppVersionName(context));
        params.put("cityCode", IMManager.getInstance().getCityCode());
        params.put("deviceType", getOS());
        params.put("is_debug", isDebugVersion(context));   //是否为debug包
        params.put("screen", getScreenSize(context));
        params.put("wifi_ssid", wifiName(context));
        // Battery keys are added only from API 21, and battery_state only from API 26, so older
        // devices send a map without them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final BatteryManager bm = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
            // Capacity is a percentage scaled to a fraction, e.g. 85 becomes 0.85f.
            params.put("battery_level", (bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY) / 100.0f));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Only BATTERY_STATUS_CHARGING counts, so a full battery reports false here.
                params.put("battery_state", bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_STATUS) == BatteryManager.BATTERY_STATUS_CHARGING);//是否充电
            }
        }
        params.put("deviceModel", getSystemModel());
        params.put("brand", getSystemBrand());
        params.put("ram_total", getAvailableMemory(context));//剩余内存
        params.put("jump_url", "ChatDetailActivity");//当前页面名称
        params.put("duid", "");//默认参数
        // The RiskManager calls share one try block: the first one that throws leaves every later
        // risk key out of the map, while keys already put stay.
        try {
            params.put("app_list", JsonTools.toJson(RiskManager.getInstance().getAppList()));
            params.put("wifi_bssid", RiskManager.getInstance().getBSSID());
            params.put("rssi", RiskManager.getInstance().getRSSI());
            params.put("system_app_list", JsonTools.toJson(RiskManager.getInstance().getSystemAppList()));
            params.put("sim_list", JsonTools.toJson(RiskManager.getInstance().getSimCards()));
            params.put("sim_phone_list", JsonTools.toJson(RiskManager.getInstance().getSimIDs()));
            params.put("is_root", RiskManager.getInstance().isRoot());
            params.put("is_emulator", RiskManager.getInstance().isEmulator());
            params.put("is_virtualapp", RiskManager.getInstance().isVirtualapp());
            params.put("is_hook", RiskManager.getInstance().isHook());
        } catch (Exception e) {
            Logg.e("AppUtils", "get isRoot exception:", e);
        }
        return params;
    }

    /**
     * Fills a MemoryInfo from ActivityManager and returns availMem, the bytes the system reports
     * as available.
     */
    private static long getAvailableMemory(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        return mi.availMem;
    }

    /**
     * 是否为debug包
     */
    public static boolean isDebugVersion(Context context) {
        // Tests the FLAG_DEBUGGABLE bit of ApplicationInfo.flags; any exception gives false.
        try {
            ApplicationInfo info = context.getApplicationInfo();
            return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 获取app版本名
     */
    public static String getAppVersionName(Context context) {
        if (!TextUtils.isEmpty(mAppVersionName)) {
            return mAppVersionName;
        }
        if (context == null) {
            return "";
        }
        try {
            mAppVersionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // A null or empty versionName is stored but returned as "", and the emptiness check
            // above makes the next call query PackageManager again.
            if (mAppVersionName == null || mAppVersionName.length() <= 0) {
                return "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mAppVersionName;
    }

    /**
     * URL-encodes Build.MODEL with UTF-8, so spaces become "+"; any failure gives "".
     */
    public static String getSystemModel() {
        String model = "";
        try {
            model = URLEncoder.encode(Build.MODEL, "UTF-8");
        } catch (Exception e) {
        }
        return model;
    }

    /**
     * Same encoding as getSystemModel, applied to Build.BRAND.
     */
    public static String getSystemBrand() {
        String brand = "";
        try {
            brand = URLEncoder.encode(Build.BRAND, "UTF-8");
        } catch (Exception e) {
        }
        return brand;
    }

    public static String osVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 获取wifi名称
     */
    public static String wifiName(Context context) {
        if (context != null) {
            try {
                // Up to API 26 the SSID comes from WifiManager, with double quotes stripped from
                // API 19 on. Later versions use the active Wi-Fi network's extra info. Any failure,
                // or no connected Wi-Fi network, yields "unknown".
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O) {
                    WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                        return wifiInfo.getSSID();
                    } else {
                        return wifiInfo.getSSID().replace("\"", "");
                    }
                } else {
                    ConnectivityManager connManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
                    if (networkInfo.isConnected() && networkInfo.getType() == ConnectivityManager.TYPE_WIFI
                            && networkInfo.getExtraInfo() != null) {
                        return networkInfo.getExtraInfo().replace("\"", "");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "unknown";
    }

    /**
     * 获取屏幕宽高
     */
    public static String getScreenSize(Context context) {
        // Gives the default display's width and height in pixels, e.g. "1080x2340", or "" when
        // context is null or the lookup throws.
        if (context != null) {
            try {
                WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                DisplayMetrics dm = new DisplayMetrics();
                windowManager.getDefaultDisplay().getMetrics(dm);
                return dm.widthPixels + "x" + dm.heightPixels;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * 获取电池信息（不需要权限）
     * 返回数组：[电量，是否充电](0 未充电，1是充电中)
     *
     * @return 获取的电量信息数组
     */
    public static int[] getBatteryState(Context context) {
        int result[] = {0, 0};
        if (context != null) {
            try {
                // With a null receiver, registerReceiver registers nothing and returns the last
                // sticky battery intent.
                Intent intent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
                int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
                // Unlike battery_state in getAppEnvParams, a full battery counts as charging here,
                // so a full device gives charge 1.
                boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING ||
                        status == BatteryManager.BATTERY_STATUS_FULL;
                //获取当前电量
                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                //充电状态
                int charge = isCharging ? 1 : 0;
                // level is the raw EXTRA_LEVEL value, not divided by EXTRA_SCALE; a null context
                // or any exception leaves the default {0, 0}.
                result[0] = level;
                result[1] = charge;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }
}
