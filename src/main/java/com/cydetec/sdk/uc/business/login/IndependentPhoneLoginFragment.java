/*
 * Runs a login screen that signs in with a phone number and an SMS code. The phone field is an
 * AuthCodeLayout whose getAuthCode() returns the typed number. Its send button calls querySms, and
 * the login button calls doLogin. Both requests show the loading state, clear it in their
 * callbacks and pass failures to handleServerException with a business type. When the base class
 * later reports a passed verification or a refreshed login ticket, onVerificationCode and
 * onLoginTicketIdUpdate use that type to rerun the same request. The account-login link hands the
 * typed number to the switch callback, and page config can hide that link.
 */
package com.cydetec.sdk.uc.business.login;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.cydetec.sdk.uc.R;
import com.cydetec.sdk.uc.beans.InitialResult;
import com.cydetec.sdk.uc.beans.LoginResult;
import com.cydetec.sdk.uc.beans.PageCfgInfo;
import com.cydetec.sdk.uc.beans.ProtocolInfo;
import com.cydetec.sdk.uc.beans.SmsResult;
import com.cydetec.sdk.uc.business.base.BaseIndependentFragment;
import com.cydetec.sdk.uc.business.base.IFragmentSwitchCallback;
import com.cydetec.sdk.uc.business.base.ISmsCallBack;
import com.cydetec.sdk.uc.network.apis.LoginApi;
import com.cydetec.sdk.uc.network.apis.LoginNetWrokManager;
import com.cydetec.sdk.uc.network.base.BaseResponse;
import com.cydetec.sdk.uc.network.exception.ResponseException;
import com.cydetec.sdk.uc.network.observer.BaseObserver;
import com.cydetec.sdk.uc.network.utils.JsonParamsBuilder;
import com.cydetec.sdk.uc.util.StringUtils;
import com.cydetec.sdk.uc.util.ToastUtil;
import com.cydetec.sdk.uc.view.AuthCodeLayout;
import com.cydetec.sdk.uc.view.ClearableEditTextView;
import com.cydetec.sdk.uc.view.LoginBtnTextView;

import java.util.HashMap;

import okhttp3.RequestBody;

/**
 * @desc: 独立模块手机号登录界面
 */

public class IndependentPhoneLoginFragment extends BaseIndependentFragment implements View.OnClickListener {

    /**
     * These business types tag which request failed, so the retry hooks below rerun that same
     * request.
     */
    private static final int BIZ_TYPE_LOGIN = 1;
    private static final int BIZ_TYPE_SMS = 2;
    private ClearableEditTextView cetAuthcode;
    private LoginBtnTextView loginBtnTextView;
    private AuthCodeLayout aclPhone;
    private TextView tvPwdLogin;
    private IFragmentSwitchCallback mCallBack;
    /**
     * Defaults to true, so the account-login link stays visible when the page config is missing or
     * lacks the key.
     */
    private boolean accountLoginEnable = true; // 账号登录按钮是否可用

    /**
     * One callback is shared by every login request. Both branches clear the loading state first,
     * and a failure is tagged BIZ_TYPE_LOGIN so that a later verification or ticket refresh calls
     * doLogin again.
     */
    private BaseObserver.CallBack<BaseResponse<LoginResult>> mLoginCallBack = new BaseObserver.CallBack<BaseResponse<LoginResult>>() {
        @Override
        public void onSuccess(BaseResponse<LoginResult> response) {
            stopLoading();
            mLogin.noticeLoginSuccess(response.data);
        }

        @Override
        public void onFailure(ResponseException exception) {
            stopLoading();
            handleServerException(BIZ_TYPE_LOGIN, exception);
        }
    };

    @Override
    protected String getPhone() {
        // Before initView runs, aclPhone is still null, so an empty string is returned.
        if (aclPhone != null) {
            return aclPhone.getAuthCode();
        }
        return "";
    }

    @Override
    public String getFragmentId() {
        return "fragment_independent_phone_login";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.uc_fragment_independent_phone_login;
    }

    @Override
    public void initView(View rootView) {
        super.initView(rootView);
        // The config is read before the views are looked up, so the visibility set on tvPwdLogin
        // below already uses the configured value.
        PageCfgInfo fragmentCfgInfo = mCfgManager.queryPageCfg(getFragmentId());
        if (fragmentCfgInfo != null && fragmentCfgInfo.cfgInfo != null) {
            accountLoginEnable = fragmentCfgInfo.cfgInfo.getBoolean("user_account_login_enable", true);
        }
        aclPhone = rootView.findViewById(R.id.uc_login_acl);
        // Clicking the layout's send button asks for an SMS code, and editing the phone text
        // re-checks whether login can be enabled.
        aclPhone.setAuthCodeViewListener(new AuthCodeLayout.AuthCodeViewStateListener() {
            @Override
            public void onClick(View v) {
                querySms();
            }

            @Override
            public void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
                // Login is enabled only when the phone passes isPhoneNum and the code field is not
                // empty. The code-field listener applies the same rule, so an edit to either field
                // re-evaluates the button.
                if (StringUtils.isPhoneNum(aclPhone.getAuthCode())) {
                    if (cetAuthcode.getInputText().length() > 0) {
                        loginBtnTextView.setEnabled(true);
                    } else {
                        loginBtnTextView.setEnabled(false);

                    }
                } else {
                    loginBtnTextView.setEnabled(false);

                }
            }
        });
        // The send-code button starts disabled. querySms re-enables it through
        // enableAuthCodeView(true) when the number fails verification or the send fails.
        aclPhone.disAbleAuthCodeView();
        cetAuthcode = rootView.findViewById(R.id.uc_login_cet_authcode);
        cetAuthcode.setInputListener(new ClearableEditTextView.InputStateListener() {
            @Override
            public void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
                if (text.length() > 0) {
                    if (StringUtils.isPhoneNum(aclPhone.getAuthCode())) {
                        loginBtnTextView.setEnabled(true);
                    } else {
                        loginBtnTextView.setEnabled(false);
                    }
                } else {
                    loginBtnTextView.setEnabled(false);

                }
            }
        });
        loginBtnTextView = (LoginBtnTextView) rootView.findViewById(R.id.uc_login_tv_login);
        tvPwdLogin = (TextView) rootView.findViewById(R.id.uc_tv_accout_login_btn);
        //动态配置账号登录按钮是否可用
        tvPwdLogin.setVisibility(accountLoginEnable ? View.VISIBLE : View.GONE);

        loginBtnTextView.setOnClickListener(this);
        tvPwdLogin.setOnClickListener(this);
    }

    /**
     * Verifies the number, then requests an SMS code for the "WHEN_LOGIN" scene. Failures are
     * tagged BIZ_TYPE_SMS so a verification or ticket refresh calls this method again.
     */
    private void querySms() {
        String PhoneStr = aclPhone.getAuthCode();
        if (verifyPhoneNum(PhoneStr)) {
            // 已输入内容
            showLoading();
            getSmsCode("sms", "WHEN_LOGIN", PhoneStr, new ISmsCallBack() {
                @Override
                public void onSuccess(SmsResult result) {
                    stopLoading();
                    // 短信验证码发送成功
                    ToastUtil.showToastAtCenter(getContext(),
                            getString(R.string.uc_login_sms_send_success), Toast.LENGTH_LONG);
                    // In the dev environment, the code returned in the response is filled into the
                    // code field automatically.
                    if (isDevEnv()) {
                        cetAuthcode.setText(result.securityCode);
                    }
                }

                @Override
                public void onFailure(ResponseException exception) {
                    stopLoading();
                    handleServerException(BIZ_TYPE_SMS, exception);
                    // 短信验证码发送失败
                    if (40002 != exception.errorCode) {
                        // 错误码40002时保留倒计时,其余情况恢复获取验证码按钮
                        aclPhone.enableAuthCodeView(true);
                    }
                }
            });

        } else {
            // The number failed verifyPhoneNum, so the send button is turned back on for another
            // try.
            aclPhone.enableAuthCodeView(true);
        }
    }

    /**
     * Stores the host's switch callback. Without it, the account-login link does nothing.
     */
    public void setFrgmentCallback(IFragmentSwitchCallback callBack) {
        mCallBack = callBack;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.uc_login_tv_login) {
            doLogin();
        } else if (v.getId() == R.id.uc_tv_accout_login_btn) {
            if (mCallBack != null) {
                HashMap<String, Object> map = new HashMap<>();
                map.put("phone_num", aclPhone.getAuthCode());
                // Switches with id 1 and passes the typed number under "phone_num".
                // UserAccountLoginFragment.initAccount reads that key from its arguments to
                // prefill its phone field.
                mCallBack.onSwitchFragment(1, map);
            }
        }
    }

    /**
     * Runs the base handling first, then replays the request that triggered verification, chosen
     * by bizType.
     */
    @Override
    protected void onVerificationCode(int bizType, String verificationToken) {
        super.onVerificationCode(bizType, verificationToken);
        if (BIZ_TYPE_LOGIN == bizType) {
            doLogin();
        } else if (BIZ_TYPE_SMS == bizType) {
            querySms();
        }
    }

    /**
     * After the login ticket is refreshed, the interrupted request is sent again. An unknown
     * bizType is ignored.
     */
    @Override
    protected void onLoginTicketIdUpdate(int bizType, InitialResult mInitialResult) {
        if (BIZ_TYPE_LOGIN == bizType) {
            doLogin();
        } else if (BIZ_TYPE_SMS == bizType) {
            querySms();
        }
    }

    private void doLogin() {
        // The agreement checkbox is checked before the phone number. An unchecked box only shows a
        // toast and sends nothing.
        if (!isCheckBoxChecked()) {
            ToastUtil.showToastAtCenter(getActivity(), getResources().getString(R.string.uc_login_agreement_uncheck));
            return;
        }
        String PhoneStr = aclPhone.getAuthCode();
        if (verifyPhoneNum(PhoneStr)) {
            showLoading();
            HashMap<String, Object> map = new HashMap<>();
            HashMap<String, Object> credential = new HashMap<>();
            credential.put("phoneNum", PhoneStr);
            credential.put("code", cetAuthcode.getInputText());
            String sliderToken = getSliderToken();
            // Captcha fields are added only when a slider token exists, for example after a slider
            // check finishes.
            if (!TextUtils.isEmpty(sliderToken)) {
                credential.put("captchaToken", sliderToken);
                credential.put("captchaScene", getSceneid());
            }
            map.put("credential", credential);
            map.put("mainAuthMethodName", "phone-code");
            map.put("context", new HashMap<String, Object>());
            map.put("accountSystem", getAccountSystem());
            // The ticket comes from the shared config, so a retry through onLoginTicketIdUpdate
            // picks up the refreshed value.
            map.put("loginTicketId", mCfgManager.getCfgInfo().loginTicketId);
            RequestBody body = JsonParamsBuilder.buildParams(map);
            BaseObserver<BaseResponse<LoginResult>> observer = new BaseObserver<>(mLoginCallBack);
            LoginNetWrokManager.getInstance().getService(LoginApi.class).login(body).
                    compose(LoginNetWrokManager.getInstance().applySchedulers((observer)));
            // The observer is tracked in the fragment's composite disposable together with its
            // other requests.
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
    public void onActivityResult(int requestCode, int result, Intent data) {
        // 返回成功后清除手机号、验证码
        if (1 == requestCode) {
            // Both fields are cleared only when request code 1 comes back with RESULT_OK. Other
            // results leave the input untouched.
            if (result == Activity.RESULT_OK) {
                aclPhone.setAuthCode("");
                cetAuthcode.setText("");
            }
        }
    }
}
