package com.bk.dynamic;

import android.net.Uri;
import android.text.TextUtils;

/**
 * The template server of each environment (dev, test, preview, online), picked by the debug
 * switch: online unless debug names another. The shared setting lj.server, when set, names the
 * server in place of all of them.
 */
public final class Net {

    private static boolean sDebug;
    private static String sEnv = "online";

    private Net() {
    }

    public static boolean isDebug() {
        return sDebug;
    }

    public static String getEnv() {
        return sEnv;
    }

    public static void setDebug(boolean debug, String env) {
        sDebug = debug;
        sEnv = TextUtils.isEmpty(env) ? "online" : env;
    }

    public static String getHost(String env) {
        return "online".equals(env) ? "https://dynamic-template.example/" : "https://" + env + ".dynamic-template.example/";
    }

    private static String base() {
        String server = System.getProperty("lj.server");
        if (!TextUtils.isEmpty(server)) {
            return server.endsWith("/") ? server : server + "/";
        }
        return getHost(sDebug ? sEnv : "online");
    }

    /** Every template this app may show. */
    public static String getAllUrl() {
        return base() + "dynamic/template/list";
    }

    public static String getByName(String name) {
        return base() + "dynamic/template/get?name=" + Uri.encode(name);
    }
}
