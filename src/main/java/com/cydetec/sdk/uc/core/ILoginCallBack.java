/*
 * Told by Login that login succeeded, failed with a code, or was cancelled.
 */
package com.cydetec.sdk.uc.core;

import com.cydetec.sdk.uc.beans.LoginResult;

/**
 * 登录结果回调
 */
public interface ILoginCallBack {
    void onSuccess(LoginResult loginResult);

    void onFailuer(int errorCode, String errorMsg);

    void onCancle();
}
