/*
 * Singleton for the Weibo open API with a fixed base URL; WebInfoApi's relative path resolves
 * against it.
 */
package com.cydetec.sdk.uc.network.apis;

import com.cydetec.sdk.uc.network.base.BaseNetWorkManager;

/**
 * 微博开放平台接口
 */
public class WBNetWorkManager extends BaseNetWorkManager {
    private static final WBNetWorkManager sInstance = new WBNetWorkManager();

    public static WBNetWorkManager getInstance() {
        return sInstance;
    }

    @Override
    protected String getBaseUrl() {
        return "https://api.weibo.com/";
    }
}
