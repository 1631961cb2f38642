package com.ke.httpserver;

import com.ke.httpserver.upload.LJQConfigApi;

/**
 * Identity values the app hands in through LJQConfigApi at LJQUploadUtils.init; empty before.
 */
public final class LJQDigDependencyManager {

    private static LJQConfigApi sConfigApi;

    private LJQDigDependencyManager() {
    }

    public static void setConfigApi(LJQConfigApi configApi) {
        sConfigApi = configApi;
    }

    public static String getUdid() {
        return sConfigApi == null ? "" : sConfigApi.getUdid();
    }

    /** The install id: the app's uuid. */
    public static String getIdfi() {
        return sConfigApi == null ? "" : sConfigApi.getUuid();
    }

    public static String getSsid() {
        return sConfigApi == null ? "" : sConfigApi.getSsid();
    }

    /** The app hands in no location. */
    public static double[] getLongitudeAndLatitude() {
        return new double[]{0, 0};
    }

    public static String getProvince() {
        return "";
    }
}
