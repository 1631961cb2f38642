/*
 * Holds the settings for opening an IM session. The constructor sets eight identity fields; the
 * others start at Java defaults until a caller sets them. equals compares isDebugEnv, serverEnv,
 * userNewNetApi, ucid, token, appId, appKey and deviceId. It leaves out ua, cityCode, oauthInfo,
 * needUploadAppEvent and timeDifference.
 */
package com.cydetec.sdk.im.param;

import android.text.TextUtils;

/**
 * Who opens the IM session and against which environment. Two params are equal when they open
 * the same session (ua, city, clock offset and the refreshed token are not part of it).
 */
public class IMParam {
    public String ucid;
    public boolean isDebugEnv;
    public int serverEnv;
    public String token;
    public String appId;
    public String appKey;
    public String ua;
    public String deviceId;
    public String cityCode;
    public OauthInfo oauthInfo;
    public boolean needUploadAppEvent;
    public boolean userNewNetApi;
    public long timeDifference;

    public IMParam(String ucid, boolean isDebugEnv, int serverEnv, String token, String appId,
                   String appKey, String ua, String deviceId) {
        this.ucid = ucid;
        this.isDebugEnv = isDebugEnv;
        this.serverEnv = serverEnv;
        this.token = token;
        this.appId = appId;
        this.appKey = appKey;
        this.ua = ua;
        this.deviceId = deviceId;
    }

    public boolean isDebugPackage() {
        return isDebugEnv;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof IMParam)) {
            return false;
        }
        IMParam other = (IMParam) o;
        // TextUtils.equals treats two nulls as equal and treats null against any text as unequal.
        return isDebugEnv == other.isDebugEnv && serverEnv == other.serverEnv
                && userNewNetApi == other.userNewNetApi
                && TextUtils.equals(ucid, other.ucid) && TextUtils.equals(token, other.token)
                && TextUtils.equals(appId, other.appId) && TextUtils.equals(appKey, other.appKey)
                && TextUtils.equals(deviceId, other.deviceId);
    }

    @Override
    public int hashCode() {
        // Built only from ucid, serverEnv and token, which equals also compares, so equal params
        // hash alike. For example, ucid "u1", serverEnv 2 and token "t" hash the string "u12t"; a
        // null ucid or token becomes "null".
        return (String.valueOf(ucid) + serverEnv + token).hashCode();
    }
}
