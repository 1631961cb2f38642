/*
 * Runs a login screen that signs in with a phone number and a password. The login button is
 * enabled only when the phone passes isPhoneNum and the password is not empty. doLogin encrypts
 * the password with the config's public key and posts a "username-password" request. The result
 * callback records tracking events and sends failures to handleServerException, whose verification
 * and ticket-refresh hooks rerun doLogin. A "phone_num" argument prefills the phone field when the
 * activity is created and each time the fragment is shown again. The forgot-password link opens a
 * find-password page for result with request code 1, and a RESULT_OK return clears both fields.
 */
package com.cydetec.sdk.uc.business.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.cydetec.sdk.uc.R;
import com.cydetec.sdk.uc.beans.InitialResult;
import com.cydetec.sdk.uc.beans.LoginResult;
import com.cydetec.sdk.uc.beans.PageCfgInfo;
import com.cydetec.sdk.uc.beans.ProtocolInfo;
import com.cydetec.sdk.uc.business.base.BaseUserFragment;
import com.cydetec.sdk.uc.business.base.IFragmentSwitchCallback;
import com.cydetec.sdk.uc.network.apis.LoginApi;
import com.cydetec.sdk.uc.network.apis.LoginNetWrokManager;
import com.cydetec.sdk.uc.network.base.BaseNetWorkManager;
import com.cydetec.sdk.uc.network.base.BaseResponse;
import com.cydetec.sdk.uc.network.exception.ResponseException;
import com.cydetec.sdk.uc.network.observer.BaseObserver;
import com.cydetec.sdk.uc.network.utils.JsonParamsBuilder;
import com.cydetec.sdk.uc.params.LoginParam;
import com.cydetec.sdk.uc.router.LoginRouterImp;
import com.cydetec.sdk.uc.util.EncryptUtil;
import com.cydetec.sdk.uc.util.LogUtil;
import com.cydetec.sdk.uc.util.StringUtils;
import com.cydetec.sdk.uc.util.ToastUtil;
import com.cydetec.sdk.uc.view.ClearableEditTextView;

import java.util.HashMap;

import okhttp3.RequestBody;

/**
 * @desc: 独立模块账号登录界面
 */

public class UserAccountLoginFragment extends BaseUserFragment {
    /**
     * Only a login business type exists here, because this screen sends no SMS request.
     */
    private static final int BIZ_TYPE_LOGIN = 1;
    private TextView tvPhoneLogin;
    private ClearableEditTextView cetPhone;
    private ClearableEditTextView cetPwd;
    private TextView tvlogin;
    private TextView tvPwForget;
    private IFragmentSwitchCallback mFragmentCallBack;
    /**
     * Defaults to true, so the phone-login link stays visible when the page config is missing or
     * lacks the key.
     */
    private boolean phoneLoginEnable = true; //手机登录按钮是否可用

    /**
     * On success, the order is: stop loading, call the init param's remind check, record the
     * tracking event, then notify login success. On failure, the exception is recorded before the
     * loading state is cleared and the error is handled.
     */
    private BaseObserver.CallBack<BaseResponse<LoginResult>> mLoginCallBack = new BaseObserver.CallBack<BaseResponse<LoginResult>>() {
        @Override
        public void onSuccess(BaseResponse<LoginResult> response) {
            stopLoading();
            LoginParam param = mCfgManager.getInitParam();
            if (param != null) {
                param.isRemindLoginSuccess();
            }
            // 登录成功
            mDataBury.accountPwdLoginSuccess();
            mLogin.noticeLoginSuccess(response.data);
        }

        @Override
        public void onFailure(ResponseException exception) {
            mDataBury.loginFailed(exception);
            stopLoading();
            handleServerException(BIZ_TYPE_LOGIN, exception);
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.uc_fragment_user_account_login;
    }

    @Override
    public void initView(View rootView) {
        super.initView(rootView);
        // The config must be read before tvPhoneLogin's visibility is set a few lines below.
        PageCfgInfo fragmentCfgInfo = mCfgManager.queryPageCfg(getFragmentId());
        if (fragmentCfgInfo != null && fragmentCfgInfo.cfgInfo != null) {
            phoneLoginEnable = fragmentCfgInfo.cfgInfo.getBoolean("user_phone_login_enable", true);
        }
        tvPhoneLogin = rootView.findViewById(R.id.uc_login_tv_phone_login);
        tvPhoneLogin.setOnClickListener(onClickListener);
        tvPhoneLogin.setVisibility(phoneLoginEnable ? View.VISIBLE : View.GONE);
        cetPhone = rootView.findViewById(R.id.uc_login_cet_phone);

        cetPwd = rootView.findViewById(R.id.uc_login_cet_pwd);
        tvlogin = rootView.findViewById(R.id.uc_login_tv_login);
        tvlogin.setOnClickListener(onClickListener);

        tvPwForget = rootView.findViewById(R.id.uc_login_tv_pwd_forget);
        tvPwForget.setOnClickListener(onClickListener);

        // When no account system is configured, hideFindPwd is false, so the forgot-password link
        // is shown.
        boolean hideFindPwd = mCfgManager.getAccountSys() != null ? mCfgManager.getAccountSys().isHideChangeReset() : false;
        tvPwForget.setVisibility(hideFindPwd ? View.GONE : View.VISIBLE);

        // The divider appears only when both links are visible. It reads their visibility, so it
        // must stay after both setVisibility calls above.
        rootView.findViewById(R.id.uc_login_v_divideline).setVisibility(tvPwForget.getVisibility() == View.VISIBLE && tvPhoneLogin.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);
        //手机号与密码期一个为空不可点, 都不为空可点击
        cetPhone.setInputListener(new ClearableEditTextView.InputStateListener() {
            @Override
            public void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
                // Same rule as the password listener: a valid phone plus a non-empty password
                // enables login, and anything else disables it.
                if (StringUtils.isPhoneNum(cetPhone.getInputText())) {
                    if (cetPwd.getInputText().length() > 0) {
                        tvlogin.setEnabled(true);
                    } else {
                        tvlogin.setEnabled(false);

                    }

                } else {
                    tvlogin.setEnabled(false);

                }
            }
        });
        cetPwd.setInputListener(new ClearableEditTextView.InputStateListener() {
            @Override
            public void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
                if (text.length() > 0) {
                    if (StringUtils.isPhoneNum(cetPhone.getInputText())) {
                        tvlogin.setEnabled(true);
                    } else {
                        tvlogin.setEnabled(false);
                    }
                } else {
                    tvlogin.setEnabled(false);

                }
            }
        });
        // The account-login show event is recorded each time initView runs.
        mDataBury.accountLoginShow();

    }

    public void setFragmentCallBack(IFragmentSwitchCallback callBack) {
        mFragmentCallBack = callBack;
    }


    /**
     * Prefills the phone field from the arguments once the views exist.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogUtil.d("ckTrac", " User_Account onActivityCreated:");
        initAccount();
    }


    /**
     * A fragment switched by show and hide is not recreated, so the arguments are read again
     * whenever it becomes visible.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LogUtil.d("ckTrac", "User_Account onHiddenChanged:" + hidden);
        if (!hidden) {
            initAccount();
        }
    }

    /**
     * A null bundle or a missing "phone_num" key leaves the phone field as it is, so a value typed
     * earlier survives.
     */
    private void initAccount() {
        Bundle data = getArguments();
        LogUtil.d("ckTrac", "User_Account initAccount:" + data);
        if (data == null) {
            return;
        }
        String account = data.getString("phone_num");
        if (account != null) {
            cetPhone.setText(account);
        }
    }

    //用户账号登录跳找回密码页
    private void turnToFindPwdPage() {
        // The page id, modify type -1, the typed account and the account system go to the login
        // activity route. activity_forresult with request code 1 makes the result come back to
        // onActivityResult below.
        Bundle data = new Bundle();
        data.putString("fragment_id", "fragment_user_find_pwd");
        data.putInt("pwd_modify_type", -1);
        data.putString("pwd_modify_account", cetPhone.getInputText());
        data.putString("pwd_modify_accountsys", getAccountSystem());
        data.putBoolean("activity_forresult", true);
        data.putInt("activity_forresult_requestcode", 1);
        LoginRouterImp.getInstance().turnToPage(getContext(), "activity_gloabel_login", data);
    }

    @Override
    public void onActivityResult(int requestCode, int result, Intent data) {
        // 找回密码回来后清除账号、密码
        if (1 == requestCode) {
            // Only request code 1, the find-password page, with RESULT_OK clears the account and
            // password.
            if (result == Activity.RESULT_OK) {
                cetPhone.setText("");
                cetPwd.setText("");
            }
        }
    }

    /**
     * The phone-login link switches with id 2, the counterpart of id 1 in the phone fragment, and
     * passes the typed number under "phone_num". Login and forgot-password clicks record a
     * tracking event before they act.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.uc_login_tv_phone_login) {
                if (mFragmentCallBack != null) {
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("phone_num", cetPhone.getInputText());
                    mFragmentCallBack.onSwitchFragment(2, map);
                }
            } else if (v.getId() == R.id.uc_login_tv_login) {
                mDataBury.loginBtnClick("click_account_login");
                doLogin();
            } else if (v.getId() == R.id.uc_login_tv_pwd_forget) {
                mDataBury.forgetPwdBtnClick();
                turnToFindPwdPage();
            }

        }
    };

    /**
     * Verification passed, so the login is resent. Any bizType other than BIZ_TYPE_LOGIN is
     * ignored.
     */
    @Override
    protected void onVerificationCode(int bizType, String verificationToken) {
        // 已经进行校验
        if (BIZ_TYPE_LOGIN == bizType) {
            doLogin();
        }
    }

    @Override
    protected void onLoginTicketIdUpdate(int bizType, InitialResult mInitialResult) {
        if (BIZ_TYPE_LOGIN == bizType) {
            doLogin();
        }
    }

    private void doLogin() {
        // The agreement checkbox is checked first. Unchecked, the method shows a toast and sends
        // nothing.
        if (!isCheckBoxChecked()) {
            ToastUtil.showToastAtCenter(getActivity(), getResources().getString(R.string.uc_login_agreement_uncheck));
            return;
        }
        String account = cetPhone.getInputText();
        String pwd = cetPwd.getInputText();
        // Only the account is checked here. The password's only check is the non-empty rule that
        // enables the button.
        if (verifyPhoneNum(account)) {
            showLoading();

            HashMap<String, Object> map = new HashMap<>();
            HashMap<String, Object> credential = new HashMap<>();
            credential.put("username", account);
            // The password is encrypted with the configured public key, and that key's version is
            // sent alongside it as encodeVersion.
            credential.put("password", EncryptUtil.encrypt(pwd, mCfgManager.getCfgInfo().publicKey.key));
            credential.put("encodeVersion", mCfgManager.getCfgInfo().publicKey.version);
            String sliderToken = getSliderToken();
            // Captcha fields are added only when a slider token exists.
            if (!TextUtils.isEmpty(sliderToken)) {
                credential.put("captchaToken", sliderToken);
                credential.put("captchaScene", getSceneid());
            }
            HashMap<String, Object> context = new HashMap<>();
            map.put("credential", credential);
            map.put("mainAuthMethodName", "username-password");
            map.put("accountSystem", getAccountSystem());
            map.put("context", context);
            map.put("loginTicketId", mCfgManager.getCfgInfo().loginTicketId);
            // Extra parameters are merged into the map before buildParams, so they are part of the
            // serialized body.
            BaseNetWorkManager.addExtraParams(map, tvlogin);
            RequestBody body = JsonParamsBuilder.buildParams(map);
            BaseObserver<BaseResponse<LoginResult>> observer = new BaseObserver<>(mLoginCallBack);
            LoginNetWrokManager.getInstance().getService(LoginApi.class).login(body).
                    compose(LoginNetWrokManager.getInstance().applySchedulers((observer)));
            // The observer is tracked in the fragment's composite disposable.
            mCompositeDisposable.add(observer);
        }
    }

    @Override
    public ProtocolInfo getProtocolInfo() {
        // Returns the "login" protocol entry, or null when the config or its protocol map is
        // absent.
        if (mCfgManager.getCfgInfo() != null && mCfgManager.getCfgInfo().protocols != null) {
            return mCfgManager.getCfgInfo().protocols.get("login");
        }
        return null;
    }

    @Override
    protected String getPhone() {
        // Before initView runs, cetPhone is null, so an empty string is returned.
        if (cetPhone != null) {
            return cetPhone.getInputText();
        }
        return "";
    }


    @Override
    public String getFragmentId() {
        return "fragment_user_account_login";
    }
}
