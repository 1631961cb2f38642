/*
 * Asks the host to switch child page and passes it a map of extra data.
 */
package com.cydetec.sdk.uc.business.base;

import java.util.HashMap;

/**
 * 子页面切换：1 账号登录，2 短信登录
 */
public interface IFragmentSwitchCallback {
    void onSwitchFragment(int type, HashMap<String, Object> data);
}
