/*
 * Empty implementation of the verification dialog callback interface, so a caller overrides only
 * the events it handles, as QrCodeManager does for load failure, user close and the returned
 * token.
 */
package com.cydetec.sdk.uc.qrcode;

import com.cydetec.sdk.verification.LJVerificationViewCallback;

/**
 * Every method body is empty, so any event that is not overridden, such as load progress, is
 * ignored.
 */
public class SimpleVerificationViewCallBack implements LJVerificationViewCallback {

    public void SimpleVerificationViewCallBack() {

    }

    /**
     * 验证加载完成回调
     */
    @Override
    public void loadSuccess() {

    }

    /**
     * 验证加载失败回调
     * @param code 错误码
     */
    @Override
    public void loadFailed(int code) {

    }

    /**
     * 用户主动关闭验证框回调
     */
    @Override
    public void userCloseAction() {

    }

    /**
     * 加载进度回调
     * @param progress 加载进度百分比
     */
    @Override
    public void webViewLoadProgress(float progress) {

    }

    /**
     * 验证开始
     */
    @Override
    public void loadStart() {

    }

    /**
     * 验证通过并返回token
     * @param token 通过的时候返回的值
     */
    @Override
    public void verificationCode(String token) {

    }
}
