/*
 * Settings that ConfigManagerImp.init stores, filled in through Builder. The SDK reads them via
 * getters: Login for the back button, debug and environment checks, LogUtil for logging, and
 * LoginNetWrokManager for the base URL.
 */
package com.cydetec.sdk.uc.params;

/**
 * 登录 SDK 初始化参数。serverEnv 1 为线上，其余为测试；service 为登录服务地址
 */
public class LoginParam {
    /**
     * Turns on LogUtil output and makes Login.isDebug return true.
     */
    private boolean logEnable;
    /**
     * Defaults to 1, so a param built without serverEnv makes Login.isOnlineEvn return true.
     */
    private int serverEnv = 1;
    private int clientType;
    /**
     * Base URL for LoginApi; BaseNetWorkManager appends a trailing slash when it is missing.
     */
    private String service;
    private String clientSource;
    private String verifactionSceneId;
    private String accessKeyId;
    private String oneLoginSourceId;
    private String oneLoginAppId;
    private String digServer;
    /**
     * When true, Login opens the login page with its back button hidden.
     */
    private boolean hiddeBackBtn;
    private boolean remindLoginSuccess;
    private PlatAuthCfgInfo authCfgInfo;

    public boolean isLogEnable() {
        return logEnable;
    }

    public int getServerEnv() {
        return serverEnv;
    }

    public String getService() {
        return service;
    }

    public String getVerifactionSceneId() {
        return verifactionSceneId;
    }

    public String getDigServer() {
        return digServer;
    }

    public boolean isHiddeBackBtn() {
        return hiddeBackBtn;
    }

    public boolean isRemindLoginSuccess() {
        return remindLoginSuccess;
    }

    public PlatAuthCfgInfo getAuthCfgInfo() {
        return authCfgInfo;
    }

    public static class Builder {
        /**
         * Every setter writes into this one instance, so calls chain in any order and a later call
         * overwrites an earlier one.
         */
        private final LoginParam p = new LoginParam();

        public Builder logEnable(boolean logEnable) {
            p.logEnable = logEnable;
            return this;
        }

        public Builder serverEnv(int serverEnv) {
            p.serverEnv = serverEnv;
            return this;
        }

        public Builder clientType(int clientType) {
            p.clientType = clientType;
            return this;
        }

        public Builder service(String service) {
            p.service = service;
            return this;
        }

        public Builder clientSource(String clientSource) {
            p.clientSource = clientSource;
            return this;
        }

        public Builder verifactionSceneId(String sceneId) {
            p.verifactionSceneId = sceneId;
            return this;
        }

        public Builder accessKeyId(String accessKeyId) {
            p.accessKeyId = accessKeyId;
            return this;
        }

        public Builder oneLoginSourceId(String sourceId) {
            p.oneLoginSourceId = sourceId;
            return this;
        }

        public Builder oneLoginAppId(String appId) {
            p.oneLoginAppId = appId;
            return this;
        }

        public Builder digServer(String digServer) {
            p.digServer = digServer;
            return this;
        }

        public Builder platAuthCfgInfo(PlatAuthCfgInfo cfgInfo) {
            p.authCfgInfo = cfgInfo;
            return this;
        }

        public Builder hiddeBackBtn(boolean hidde) {
            p.hiddeBackBtn = hidde;
            return this;
        }

        /**
         * Returns the builder's own instance rather than a copy, so calling setters on the builder
         * after build still changes the built object.
         */
        public LoginParam build() {
            return p;
        }
    }
}
