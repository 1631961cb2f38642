/*
 * Base for customer-side user pages. It resolves the account system from config with a customer
 * default, and reports captcha dialog display and captcha success to the data-bury service.
 */
package com.cydetec.sdk.uc.business.base;

import android.text.TextUtils;
import android.view.View;

public abstract class BaseUserFragment extends BaseFragment {
    @Override
    public void initView(View view) {
        super.initView(view);
    }

    /**
     * 获取 闭环体系 客户闭环
     *
     * @return 返回对应的账号体系
     */
    @Override
    protected String getAccountSystem() {
        String account = "";
        if (null != mCfgManager.getAccountSys()) {
            account = mCfgManager.getAccountSys().id;
        }

        // A missing account system or an empty id falls back to "customer".
        return TextUtils.isEmpty(account) ? "customer" : account;
    }

    /**
     * 打开滑块认证框
     */
    @Override
    protected void openVerifyView() {
        super.openVerifyView();
        mDataBury.onVerifyDlgShow();
    }

    @Override
    protected void onVerificationCode(int bizType, String captchToken) {

    }

    /**
     * 图形认证统计
     */
    @Override
    protected void onCaptchaSuccessLog() {
        mDataBury.authCaptchaSuccess();
    }
}
