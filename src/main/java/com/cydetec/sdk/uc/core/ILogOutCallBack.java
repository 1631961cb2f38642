/*
 * Outcome of Login.logOut: success, or an error code and message.
 */
package com.cydetec.sdk.uc.core;

/**
 * 退出登录回调
 */
public interface ILogOutCallBack {
    void onSuccess();

    void onFailuer(int errorCode, String message);
}
