package com.cydetec.sdk.uc.business.authlogin;

/**
 * 三方授权结果，type: 1 QQ, 2 微信, 3 微博
 */
public interface IAuthCallBack {
    void onSuccess(int type, Object obj);

    void onFailed(int type);
}
