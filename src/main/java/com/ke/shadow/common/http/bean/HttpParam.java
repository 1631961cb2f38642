package com.ke.shadow.common.http.bean;

import com.ke.shadow.common.SDKUtils;

import java.io.Serializable;

/**
 * Conditions a config request is made for; empty ones are not sent. Debug (the test server) comes
 * from the app's BuildConfig unless a subclass decides otherwise in setDebug.
 */
public class HttpParam implements Serializable {

    public String cityId;
    public String userId;
    public String companyCode;
    public String regionCode;
    public String positionCode;
    private boolean debug;

    public HttpParam() {
        setDebug(SDKUtils.INSTANCE.isDebug());
    }

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    /** Whether a request may be made with these params. */
    public boolean isAvailable() {
        return true;
    }
}
