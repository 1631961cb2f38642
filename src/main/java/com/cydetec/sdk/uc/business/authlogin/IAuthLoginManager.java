package com.cydetec.sdk.uc.business.authlogin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.cydetec.sdk.uc.params.PlatAuthCfgInfo;

/**
 * 三方授权登录
 *
 */
public interface IAuthLoginManager {

    /**
     *
     * @param appCtx Application Context
     * @param authCfgInfo 三方平台配置信息
     */
    void init(Context appCtx, PlatAuthCfgInfo authCfgInfo);

    /**
     * 释放资源
     */
    void release();

    /**
     * cancel auth
     */
    void cancle();

    /**
     * 微信登录
     *
     */
    void wxLogin(Activity activity);

    /**
     * 微博登录
     *
     */
    void weiboLogin(Activity activity);

    /**
     * QQ登录
     *
     */
    void qqLogin(Activity activity);

    /**
     * 三方登录信息返回
     *
     * @param requestCode 请求码
     * @param resultCode  结果码
     * @param data        intent 信息
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * 开始三方登录
     *
     * @param activity     activity
     * @param platCode     平台code
     * @param authCallBack 回调
     * @param authFun      登陆接口
     */
    void startAuthLogin(Activity activity, int platCode, IAuthCallBack authCallBack, IAuthLogin authFun);

}
