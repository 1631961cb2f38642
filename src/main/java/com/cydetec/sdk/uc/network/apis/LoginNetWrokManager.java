/*
 * Singleton whose base URL is read from the init params on every getService call. LoginParam must
 * therefore be stored through ConfigManagerImp.init before any request is made.
 */
package com.cydetec.sdk.uc.network.apis;

import com.cydetec.sdk.uc.config.ConfigManagerImp;
import com.cydetec.sdk.uc.network.base.BaseNetWorkManager;

/**
 * 登录服务，地址取自初始化参数 LoginParam.service
 */
public class LoginNetWrokManager extends BaseNetWorkManager {
    private static final LoginNetWrokManager sInstance = new LoginNetWrokManager();

    public static LoginNetWrokManager getInstance() {
        return sInstance;
    }

    @Override
    protected String getBaseUrl() {
        return ConfigManagerImp.getInstance().getInitParam().getService();
    }
}
