/*
 * Read side of the login config: init params, server config, its account system, and per-page
 * configs looked up by page id.
 */
package com.cydetec.sdk.uc.config;

import com.cydetec.sdk.uc.beans.AccountSystem;
import com.cydetec.sdk.uc.beans.CfgInfo;
import com.cydetec.sdk.uc.beans.PageCfgInfo;
import com.cydetec.sdk.uc.params.LoginParam;

public interface IConfigManager {
    LoginParam getInitParam();

    CfgInfo getCfgInfo();

    AccountSystem getAccountSys();

    PageCfgInfo queryPageCfg(String pageId);
}
