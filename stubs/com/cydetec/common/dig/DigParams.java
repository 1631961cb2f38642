// Replaces the common analytics ("dig") library's request parameters (outside library): sent with each post.
package com.cydetec.common.dig;

public class DigParams {
    private String uuid;
    private String ssid;
    private String udid;
    private String pkgName;
    private transient String userAgent;

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public void setUdid(String udid) {
        this.udid = udid;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    /** Sent as the User-Agent header. */
    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public String getUserAgent() {
        return userAgent;
    }

    @Override
    public String toString() {
        return "DigParams{uuid=" + uuid + ", ssid=" + ssid + ", udid=" + udid + ", pkgName=" + pkgName + "}";
    }
}
