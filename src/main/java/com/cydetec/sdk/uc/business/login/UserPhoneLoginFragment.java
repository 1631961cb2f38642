/*
 * Runs SMS-code login. The phone number is read from authCodeLayout via getAuthCode, and the code
 * from cetAuthCode. The login button is enabled only while the phone passes StringUtils.isPhoneNum
 * and the code is non-empty. queryAuthCode asks the server for an SMS, and doLogin sends the
 * credential map to LoginApi.login; mLoginCallBack handles the reply. Server errors go to
 * handleServerException tagged with a business type. The base class then calls onVerificationCode
 * or onLoginTicketIdUpdate, which repeat the matching request. A phone number left in the
 * arguments under phone_num fills the field when the activity is created and each time the
 * fragment is shown again.
 */
package com.cydetec.sdk.uc.business.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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
import com.cydetec.sdk.uc.business.base.BaseUserFragment;
import com.cydetec.sdk.uc.business.base.IFragmentSwitchCallback;
import com.cydetec.sdk.uc.business.base.ISmsCallBack;
import com.cydetec.sdk.uc.network.apis.LoginApi;
import com.cydetec.sdk.uc.network.apis.LoginNetWrokManager;
import com.cydetec.sdk.uc.network.base.BaseNetWorkManager;
import com.cydetec.sdk.uc.network.base.BaseResponse;
import com.cydetec.sdk.uc.network.exception.ResponseException;
import com.cydetec.sdk.uc.network.observer.BaseObserver;
import com.cydetec.sdk.uc.network.utils.JsonParamsBuilder;
import com.cydetec.sdk.uc.util.LogUtil;
import com.cydetec.sdk.uc.util.StringUtils;
import com.cydetec.sdk.uc.util.ToastUtil;
import com.cydetec.sdk.uc.view.AuthCodeLayout;
import com.cydetec.sdk.uc.view.ClearableEditTextView;

import java.util.HashMap;

import okhttp3.RequestBody;

public class UserPhoneLoginFragment extends BaseUserFragment {

    private static final String TAG = "UserPhoneLoginFragment";

    /**
     * Tags for handleServerException; the retry hooks use them to tell a failed login from a
     * failed SMS request.
     */
    private static final int BIZ_TYPE_LOGIN = 1;
    private static final int BIZ_TYPE_SMS = 2;

    private AuthCodeLayout authCodeLayout;
    private ClearableEditTextView cetAuthCode;
    private TextView tvLogin;
    private TextView tvAccountLogin;
    private IFragmentSwitchCallback mFrgmentCallback;
    /**
     * Page config may hide the switch to account login; default is shown.
     */
    private boolean accountLoginEnable = true;

    @Override
    protected int getLayoutId() {
        return R.layout.uc_fragment_user_phone_login;
    }

    @Override
    public void initView(View v) {
        super.initView(v);
        PageCfgInfo pageCfgInfo = mCfgManager.queryPageCfg(getFragmentId());
        if (pageCfgInfo != null && pageCfgInfo.cfgInfo != null) {
            accountLoginEnable = pageCfgInfo.cfgInfo.getBoolean("user_account_login_enable", true);
        }
        tvAccountLogin = (TextView) v.findViewById(R.id.uc_tv_pwd_login);
        tvAccountLogin.setOnClickListener(onClickListener);
        tvAccountLogin.setVisibility(accountLoginEnable ? View.VISIBLE : View.GONE);

        authCodeLayout = (AuthCodeLayout) v.findViewById(R.id.uc_login_acl);
        authCodeLayout.setAuthCodeViewListener(new AuthCodeLayout.AuthCodeViewStateListener() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each field's listener checks the other field, since either edit can make the
                // pair valid. Example: a valid phone with an empty code field leaves the button
                // disabled.
                if (StringUtils.isPhoneNum(authCodeLayout.getAuthCode())) {//手机号正确，才让登录按钮可操作
                    if (cetAuthCode.getInputText().length() > 0) {
                        tvLogin.setEnabled(true);
                    } else {
                        tvLogin.setEnabled(false);
                    }
                } else {
                    tvLogin.setEnabled(false);
                }
            }

            @Override
            public void onClick(View v) {
                // Tapping the send control in the layout requests the SMS.
                queryAuthCode();
            }
        });
        authCodeLayout.disAbleAuthCodeView();
        cetAuthCode = (ClearableEditTextView) v.findViewById(R.id.uc_login_cet_authcode);
        cetAuthCode.setInputListener(new ClearableEditTextView.InputStateListener() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {//验证码符合，才让登录按钮可操作
                    if (StringUtils.isPhoneNum(authCodeLayout.getAuthCode())) {
                        tvLogin.setEnabled(true);
                    } else {
                        tvLogin.setEnabled(false);
                    }
                } else {
                    tvLogin.setEnabled(false);
                }
            }
        });
        tvLogin = (TextView) v.findViewById(R.id.uc_login_tv_login);
        tvLogin.setOnClickListener(onClickListener);
        mDataBury.phoneLoginShow();
    }

    private void queryAuthCode() {
        String phone = authCodeLayout.getAuthCode();
        // An invalid number sends no request and re-enables the send control so the user can
        // retry.
        if (verifyPhoneNum(phone)) {
            showLoading();
            // The scene value WHEN_LOGIN is passed to getSmsCode with the channel sms.
            getSmsCode("sms", "WHEN_LOGIN", phone, new ISmsCallBack() {
                @Override
                public void onSuccess(SmsResult result) {
                    stopLoading();
                    //短信获取成功
                    ToastUtil.showToastAtCenter(getContext(), getString(R.string.uc_login_sms_send_success), Toast.LENGTH_LONG);
                    //开发环境自动填入验证码
                    if (isDevEnv()) {
                        cetAuthCode.setText(result.securityCode);
                    }
                    mDataBury.smsGetSuccess();
                }

                @Override
                public void onFailure(ResponseException o) {
                    stopLoading();
                    handleServerException(BIZ_TYPE_SMS, o);
                    // Error 40002 leaves the send control as it is; every other failure re-enables
                    // it for another request.
                    if (40002 == o.errorCode) {//"请输入有效的手机号"
                    } else {//重置短信获取接口
                        authCodeLayout.enableAuthCodeView(true);
                    }
                }
            });
        } else {//验证码重置
            authCodeLayout.enableAuthCodeView(true);
        }
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.uc_login_tv_login) {
                mDataBury.loginBtnClick("click_phonecode_login");
                doLogin();
            } else if (v.getId() == R.id.uc_tv_pwd_login) {
                if (mFrgmentCallback == null) {
                    return;
                }
                HashMap<String, Object> map = new HashMap<>();
                // Passes the current number so the account child can prefill it; 1 means account
                // login in the host's onSwitchFragment.
                map.put("phone_num", authCodeLayout.getAuthCode());
                //切换到账号登录
                mFrgmentCallback.onSwitchFragment(1, map);
            }
        }
    };

    /**
     * 设置Fg切换回调
     */
    public void setFrgmentCallback(IFragmentSwitchCallback mFrgmentCallback) {
        this.mFrgmentCallback = mFrgmentCallback;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogUtil.d("ckTrac", " User_Phone onActivityCreated:");
        // Runs once the views exist, because initAccount writes into authCodeLayout.
        initAccount();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 with RESULT_OK clears both the phone and code fields.
        if (1 == requestCode && Activity.RESULT_OK == resultCode) {
            authCodeLayout.setAuthCode("");
            cetAuthCode.setText("");
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LogUtil.d("ckTrac", " User_Phone onHiddenChanged:" + hidden);
        // A hidden child gets no new onActivityCreated, so the number passed by a switch back is
        // applied here when it becomes visible.
        if (!hidden) {
            initAccount();
        }
    }

    /**
     * Overwrites the phone field only when phone_num is present. The value stays in the arguments,
     * so the same number is applied again on each re-show.
     */
    private void initAccount() {
        Bundle bundle = getArguments();
        LogUtil.d("ckTrac", " User_Phone initAccount:" + bundle);
        if (bundle == null) {
            return;
        }
        String accountNum = bundle.getString("phone_num");
        if (accountNum != null) {
            authCodeLayout.setAuthCode(accountNum);
        }
    }

    private void doLogin() {
        // Agreement check comes before any validation or network call.
        if (!isCheckBoxChecked()) {
            ToastUtil.showToastAtCenter(getActivity(), getResources().getString(R.string.uc_login_agreement_uncheck));
            return;
        }
        String phoneNum = authCodeLayout.getAuthCode();
        if (verifyPhoneNum(phoneNum)) {
            showLoading();

            HashMap<String, Object> map = new HashMap<>();
            HashMap<String, Object> credential = new HashMap<>();
            credential.put("phoneNum", phoneNum);
            credential.put("code", cetAuthCode.getInputText());
            String sliderToken = getSliderToken();
            // Captcha fields are sent only when a slider token exists, and they travel together
            // with the scene id.
            if (!TextUtils.isEmpty(sliderToken)) {
                credential.put("captchaToken", sliderToken);
                credential.put("captchaScene", getSceneid());
            }
            HashMap<String, Object> context = new HashMap<>();
            map.put("credential", credential);
            // Marks this login as phone-code; the context map is sent empty.
            map.put("mainAuthMethodName", "phone-code");
            map.put("context", context);
            map.put("accountSystem", getAccountSystem());
            map.put("loginTicketId", mCfgManager.getCfgInfo().loginTicketId);
            BaseNetWorkManager.addExtraParams(map, tvLogin);

            RequestBody params = JsonParamsBuilder.buildParams(map);
            BaseObserver observer = new BaseObserver<>(mLoginCallBack);
            LoginNetWrokManager.getInstance().getService(LoginApi.class).login(params)
                    .compose(LoginNetWrokManager.getInstance().applySchedulers(observer));
            // Registered so the request can be disposed with the fragment's other subscriptions.
            mCompositeDisposable.add(observer);
        }
    }

    /**
     * Both paths call stopLoading to match showLoading in doLogin. Success passes result.data to
     * mLogin, and failure is logged and then passed on tagged as a login error.
     */
    private BaseObserver.CallBack<BaseResponse<LoginResult>> mLoginCallBack = new BaseObserver.CallBack<BaseResponse<LoginResult>>() {
        @Override
        public void onSuccess(BaseResponse<LoginResult> result) {
            stopLoading();
            mLogin.noticeLoginSuccess(result.data);
            mDataBury.phoneCodeLoginSuccess();
        }

        @Override
        public void onFailure(ResponseException o) {
            stopLoading();
            mDataBury.loginFailed(o);
            handleServerException(BIZ_TYPE_LOGIN, o);
        }
    };

    @Override
    public ProtocolInfo getProtocolInfo() {
        if (mCfgManager.getCfgInfo() != null && mCfgManager.getCfgInfo().protocols != null) {
            // Agreement text for this page comes from the login entry of the protocols map; null
            // when the config or the map is absent.
            return mCfgManager.getCfgInfo().protocols.get("login");
        }
        return null;
    }

    @Override
    protected void onVerificationCode(int type, String slidToken) {
        if (BIZ_TYPE_SMS == type) {
            queryAuthCode();
        } else if (BIZ_TYPE_LOGIN == type) {
            doLogin();
        }
    }

    @Override
    protected void onLoginTicketIdUpdate(int type,InitialResult result) {
        if (BIZ_TYPE_LOGIN == type) {
            doLogin();
        } else if (BIZ_TYPE_SMS == type) {
            queryAuthCode();
        }
    }

    @Override
    protected String getPhone() {
        // Returns an empty string when the views are not created yet.
        return authCodeLayout != null ? authCodeLayout.getAuthCode() : "";
    }

    @Override
    public String getFragmentId() {
        // Config key read by initView, and the value the host matches to pick this child.
        return "fragment_user_phone_login";
    }
}
