/*
 * Takes a platform code and the activity to launch from.
 */
package com.cydetec.sdk.uc.business.authlogin;

import android.app.Activity;

/**
 * 发起某个平台的授权
 */
public interface IAuthLogin {
    void authLogin(int type, Activity activity);
}
