/*
 * Holds the six values that LjLogApi serializes as the JSON body of the record-id request. The
 * constructor is the only place in this code that sets them, and the getters expose them. The
 * three time fields are typed Number, so any boxed numeric type can be passed.
 */
package com.ke.crashly.uploadView.network.bean;

import java.io.Serializable;

public class HttpsParams implements Serializable {
    String udid;
    String appIdentifier;
    Number startTime;
    Number endTime;
    Number expireTime;
    String platform;

    public HttpsParams(String udid, String appIdentifier, Number startTime, Number endTime, Number expireTime, String platform) {
        this.udid = udid;
        this.appIdentifier = appIdentifier;
        this.startTime = startTime;
        this.endTime = endTime;
        this.expireTime = expireTime;
        this.platform = platform;
    }

    public String getUdid() {
        return udid;
    }

    public String getAppIdentifier() {
        return appIdentifier;
    }

    public Number getStartTime() {
        return startTime;
    }

    public Number getEndTime() {
        return endTime;
    }

    public Number getExpireTime() {
        return expireTime;
    }

    public String getPlatform() {
        return platform;
    }
}
