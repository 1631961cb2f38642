package com.cydetec.sdk.uc.bury;

import android.content.Context;

import com.cydetec.sdk.uc.network.exception.ResponseException;
import com.cydetec.sdk.uc.params.LoginParam;

/**
 * Login UI event hooks. UCDataBuryImp ignores every call until init receives a non-null param.
 */
public interface IUCDataBury {

    // 初始化
    void init(Context context, LoginParam param);

    // 反初始化
    void release();

    // 账户密码登录成功
    void accountPwdLoginSuccess();

    // 点击请求验证码，验证码发送成功
    void smsGetSuccess();

    // 验证码登录成功
    void phoneCodeLoginSuccess();

    // 第三方登录成功
    void thirdLoginSuccess();

    // 设备超限校验成功
    void authCaptchaSuccess();

    /**
     * 点击登录页按钮行为
     *
     * @param loginType 点击的登录的类型 包括手机号密码登录按钮，手机号验证码登录按钮，
     *                  账号登录按钮，以及微信、微博、qq
     */
    void loginBtnClick(String loginType);

    /**
     * 设备超限验证界面展示
     */
    void onVerifyDlgShow();

    /**
     * 点击运营商一键登录（比如中国移动本机号码一键登录按钮）
     *
     * @param operator 运营商
     */
    void oneKeyLoginBtnClick(String operator);

    /**
     * 忘记密码按钮点击
     */
    void forgetPwdBtnClick();

    /**
     * 账号登陆 | 绑定手机号 | 一键登陆 失败事件快照
     *
     * @param e 可以根据 code & errorMsg 得到失败 原因
     */
    void loginFailed(ResponseException e);

    //账号登陆页
    void accountLoginShow();

    // 验证码登录页
    void phoneLoginShow();

    //绑定手机页
    void bindPhoneShow();

    // 注册页
    void registerShow();

    /**
     * These three one-login hooks carry no payload, so only the event id is reported.
     */
    void oneLoginShow();

    void oneLoginQuitByUser();

    void oneLoginOtherLoginClick();

    /**
     * 点击第三方登录
     *
     * @param thirdLoginType 点击的第三方登录的类型 包括微信、微博、qq
     */
    void thirdLoginIconClick(String thirdLoginType);


}
