// Stand-in for the push library's parameters: server env (1 online, else test), app and device.
package com.cydetec.sdk.push.param;

public class PushParam {
    public final int uri;
    public final String appId;
    public final String appKey;
    public final String userAgent;
    public final String deviceId;

    public PushParam(int uri, String appId, String appKey, String userAgent, String deviceId) {
        this.uri = uri;
        this.appId = appId;
        this.appKey = appKey;
        this.userAgent = userAgent;
        this.deviceId = deviceId;
    }
}
