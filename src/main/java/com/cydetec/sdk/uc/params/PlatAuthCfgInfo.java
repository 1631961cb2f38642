/*
 * Holds a business string plus one settings object for each platform: QQ, WX and WeiBo. Each can
 * be left null and is set through its setter, and LoginParam carries the whole object to the SDK.
 */
package com.cydetec.sdk.uc.params;

/**
 * 三方登录平台配置；未配置的平台不显示入口
 */
public class PlatAuthCfgInfo {
    private String business;
    private QQ qqCfg;
    private WX wxCfg;
    private WeiBo weiBoCfg;

    public String getBusiness() {
        return business;
    }

    public void setBusiness(String business) {
        this.business = business;
    }

    public QQ getQqCfg() {
        return qqCfg;
    }

    public void setQqCfg(QQ qqCfg) {
        this.qqCfg = qqCfg;
    }

    public WX getWxCfg() {
        return wxCfg;
    }

    public void setWxCfg(WX wxCfg) {
        this.wxCfg = wxCfg;
    }

    public WeiBo getWeiBoCfg() {
        return weiBoCfg;
    }

    public void setWeiBoCfg(WeiBo weiBoCfg) {
        this.weiBoCfg = weiBoCfg;
    }

    /**
     * Holds only an app id, fixed at construction; WX below has the same shape.
     */
    public static class QQ {
        private final String appId;

        public QQ(String appId) {
            this.appId = appId;
        }

        public String getAppId() {
            return appId;
        }
    }

    public static class WX {
        private final String appId;

        public WX(String appId) {
            this.appId = appId;
        }

        public String getAppId() {
            return appId;
        }
    }

    /**
     * Needs a key, a redirect URL and a scope, all fixed at construction and none checked for
     * null.
     */
    public static class WeiBo {
        private final String key;
        private final String redirectUrl;
        private final String scope;

        public WeiBo(String key, String redirectUrl, String scope) {
            this.key = key;
            this.redirectUrl = redirectUrl;
            this.scope = scope;
        }

        public String getKey() {
            return key;
        }

        public String getRedirectUrl() {
            return redirectUrl;
        }

        public String getScope() {
            return scope;
        }
    }
}
