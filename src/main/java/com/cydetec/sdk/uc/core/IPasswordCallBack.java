/*
 * Told by Login of a password change result, or that it was cancelled.
 */
package com.cydetec.sdk.uc.core;

import com.cydetec.sdk.uc.beans.PasswordResult;

/**
 * 修改密码回调
 */
public interface IPasswordCallBack {
    void onSuccess(PasswordResult result);

    void onCancle();
}
