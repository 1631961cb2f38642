/*
 * Singleton store for login configuration. Login writes the server config into it, LoginRouterImp
 * records each opened page's bundle, and the rest of the SDK reads through the IConfigManager
 * getters.
 */
package com.cydetec.sdk.uc.config;

import com.cydetec.sdk.uc.beans.AccountSystem;
import com.cydetec.sdk.uc.beans.CfgInfo;
import com.cydetec.sdk.uc.beans.InitialResult;
import com.cydetec.sdk.uc.beans.PageCfgInfo;
import com.cydetec.sdk.uc.params.LoginParam;

import java.util.HashMap;

/**
 * Holds the init params, the config the login server handed out at initialize, and each page's
 * config (the bundle the page was opened with).
 */
public class ConfigManagerImp implements IConfigManager {
    private static final ConfigManagerImp sInstance = new ConfigManagerImp();

    private LoginParam mInitParam;
    /**
     * Final and updated field by field, so a CfgInfo taken from getCfgInfo earlier also sees later
     * updates.
     */
    private final CfgInfo mCfgInfo = new CfgInfo();
    /**
     * Keyed by page id: storing the same page again replaces its entry, and an unknown id returns
     * null.
     */
    private final HashMap<String, PageCfgInfo> mPageCfgs = new HashMap<>();

    public static ConfigManagerImp getInstance() {
        return sInstance;
    }

    public void init(LoginParam param) {
        mInitParam = param;
    }

    /**
     * result must be non-null; Login calls this only when the reply carries data.
     */
    public void updateCfg(InitialResult result) {
        mCfgInfo.loginTicketId = result.loginTicketId;
        mCfgInfo.publicKey = result.publicKey;
        mCfgInfo.protocols = result.protocols;
        mCfgInfo.accountSystem = result.accountSystem;
    }

    public void putPageCfg(PageCfgInfo pageCfgInfo) {
        mPageCfgs.put(pageCfgInfo.pageId, pageCfgInfo);
    }

    @Override
    public LoginParam getInitParam() {
        return mInitParam;
    }

    @Override
    public CfgInfo getCfgInfo() {
        return mCfgInfo;
    }

    @Override
    public AccountSystem getAccountSys() {
        return mCfgInfo.accountSystem;
    }

    @Override
    public PageCfgInfo queryPageCfg(String pageId) {
        return mPageCfgs.get(pageId);
    }
}
