/*
 * Drives the find or change password page. On view creation it loads this page's config bundle,
 * sets the title, prefills the phone and requests password init. The send-code control requests an
 * SMS code; the submit button checks the phone and password, encrypts the password with the cached
 * key and posts the reset. Each flow tags its errors with a biz type (1 for SMS, 2 for reset), so
 * the base class callbacks onVerificationCode and onLoginTicketIdUpdate can rerun the matching
 * step. On success the activity gets RESULT_OK, Login is told and the page finishes.
 */
package com.cydetec.sdk.uc.business.pwd;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.cydetec.sdk.uc.R;
import com.cydetec.sdk.uc.beans.InitialResult;
import com.cydetec.sdk.uc.beans.PageCfgInfo;
import com.cydetec.sdk.uc.beans.PasswordInitResult;
import com.cydetec.sdk.uc.beans.PasswordResult;
import com.cydetec.sdk.uc.beans.SmsResult;
import com.cydetec.sdk.uc.business.base.BaseUserFragment;
import com.cydetec.sdk.uc.business.base.IPwdInitCallBack;
import com.cydetec.sdk.uc.business.base.ISmsCallBack;
import com.cydetec.sdk.uc.core.Login;
import com.cydetec.sdk.uc.network.apis.LoginApi;
import com.cydetec.sdk.uc.network.apis.LoginNetWrokManager;
import com.cydetec.sdk.uc.network.base.BaseResponse;
import com.cydetec.sdk.uc.network.exception.ResponseException;
import com.cydetec.sdk.uc.network.observer.BaseObserver;
import com.cydetec.sdk.uc.network.utils.JsonParamsBuilder;
import com.cydetec.sdk.uc.util.EncryptUtil;
import com.cydetec.sdk.uc.util.ToastUtil;
import com.cydetec.sdk.uc.view.AuthCodeLayout;
import com.cydetec.sdk.uc.view.ClearableEditTextView;

import java.util.HashMap;

/**
 * 找回/修改密码：短信验证码 + 新密码(以密码初始化下发的公钥加密)。页面配置: pwd_modify_type(2 为修改),
 * pwd_modify_account, pwd_modify_accountsys
 */
public class UserFindPwdFragment extends BaseUserFragment implements View.OnClickListener {
    /**
     * Tags which request a server error belongs to, so the base class retry callbacks know whether
     * to resend the SMS or redo the reset.
     */
    private static final int BIZ_TYPE_SMS = 1;
    private static final int BIZ_TYPE_RESET = 2;

    /**
     * An empty bundle by default, so reads return their defaults when no page config is found.
     */
    private Bundle mPageCfg = new Bundle();
    private AuthCodeLayout aclPhone;
    private ClearableEditTextView cetCode;
    private ClearableEditTextView cetPwd;

    @Override
    protected int getLayoutId() {
        return R.layout.uc_fragment_find_pwd;
    }

    @Override
    public void initView(View v) {
        super.initView(v);
        // Config is found by this page's id and, when present, replaces the empty bundle. Its
        // pwd_modify_type then picks the title: 2 shows the modify title, and any other value or a
        // missing key (default -1) shows the find title.
        PageCfgInfo pageCfgInfo = mCfgManager.queryPageCfg(getFragmentId());
        if (pageCfgInfo != null && pageCfgInfo.cfgInfo != null) {
            mPageCfg = pageCfgInfo.cfgInfo;
        }
        ((TextView) v.findViewById(R.id.uc_login_tv_title)).setText(
                mPageCfg.getInt("pwd_modify_type", -1) == 2 ? R.string.uc_login_modify_pwd : R.string.uc_login_find_pwd);
        v.findViewById(R.id.uc_login_iv_back).setOnClickListener(this);
        v.findViewById(R.id.uc_login_tv_login).setOnClickListener(this);
        cetCode = v.findViewById(R.id.uc_login_cet_authcode);
        cetPwd = v.findViewById(R.id.uc_login_cet_pwd);
        aclPhone = v.findViewById(R.id.uc_login_acl);
        // The listener's onClick is the send-code trigger; text changes are ignored.
        aclPhone.setAuthCodeViewListener(new AuthCodeLayout.AuthCodeViewStateListener() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void onClick(View view) {
                querySms();
            }
        });
        // Prefills the phone from pwd_modify_account, or leaves it empty when the key is absent.
        aclPhone.setAuthCode(mPageCfg.getString("pwd_modify_account", ""));
        // Requests password init, which resetPassword depends on: it needs CfgInfo.pwdInitReuslt
        // with a public key and otherwise stops with an error toast. A failure here is handled as
        // a reset-type error.
        updatePwdTiket(new IPwdInitCallBack() {
            @Override
            public void onSuccess(PasswordInitResult result) {
                stopLoading();
            }

            @Override
            public void onFailure(ResponseException e) {
                stopLoading();
                hadleCommonException(BIZ_TYPE_RESET, e);
            }
        });
    }

    /**
     * Requests a reset-password SMS code for the phone in the input. Besides the send-code click,
     * it is rerun by onVerificationCode and onLoginTicketIdUpdate for bizType 1.
     */
    private void querySms() {
        String phone = aclPhone.getAuthCode();
        // An invalid phone re-enables the send-code view so the user can correct the number and
        // try again.
        if (!verifyPhoneNum(phone)) {
            aclPhone.enableAuthCodeView(true);
            return;
        }
        showLoading();
        getSmsCode("sms", "WHEN_RESET_PASSWORD", phone, new ISmsCallBack() {
            @Override
            public void onSuccess(SmsResult result) {
                stopLoading();
                ToastUtil.showToastAtCenter(getContext(), getString(R.string.uc_login_sms_send_success), Toast.LENGTH_LONG);
                // The returned code is copied into the code field only in the dev env.
                if (isDevEnv()) {
                    cetCode.setText(result.securityCode);
                }
            }

            @Override
            public void onFailure(ResponseException e) {
                stopLoading();
                handleServerException(BIZ_TYPE_SMS, e);
                // Error code 40002 leaves the send-code view disabled; any other failure
                // re-enables it for another try.
                if (40002 != e.errorCode) {
                    aclPhone.enableAuthCodeView(true);
                }
            }
        });
    }

    /**
     * Builds and posts the reset request. It runs from the submit button and again from
     * onVerificationCode for bizType 2.
     */
    private void resetPassword() {
        String phone = aclPhone.getAuthCode();
        String pwd = cetPwd.getInputText();
        // If either the phone or the password format fails, it returns before any loading or
        // request.
        if (!verifyPhoneNum(phone) || !verifyPasswordFormat(pwd)) {
            return;
        }
        PasswordInitResult pwdInit = mCfgManager.getCfgInfo().pwdInitReuslt;
        // Without a cached public key the password cannot be encrypted, so only a generic error
        // toast is shown and nothing is sent.
        if (pwdInit == null || pwdInit.publicKey == null) {
            ToastUtil.showToastAtCenter(getContext(), getString(R.string.uc_login_tip_commone_error));
            return;
        }
        showLoading();
        // Only the password is encrypted; the code goes as typed, and encodeVersion carries the
        // version paired with the key.
        HashMap<String, Object> credential = new HashMap<>();
        credential.put("phoneNum", phone);
        credential.put("code", cetCode.getInputText());
        credential.put("password", EncryptUtil.encrypt(pwd, pwdInit.publicKey.key));
        credential.put("encodeVersion", pwdInit.publicKey.version);
        // Captcha token and scene are added only when a non-empty slider token exists.
        String sliderToken = getSliderToken();
        if (!TextUtils.isEmpty(sliderToken)) {
            credential.put("captchaToken", sliderToken);
            credential.put("captchaScene", getSceneid());
        }
        // The request holds the credential map, the account system (page config or the base
        // default) and an empty context map, and JsonParamsBuilder turns it into the body.
        HashMap<String, Object> params = new HashMap<>();
        params.put("credential", credential);
        params.put("accountSystem", getAccountSystem());
        params.put("context", new HashMap<>());
        BaseObserver<BaseResponse<PasswordResult>> observer = new BaseObserver<>(new BaseObserver.CallBack<BaseResponse<PasswordResult>>() {
            @Override
            public void onSuccess(BaseResponse<PasswordResult> response) {
                stopLoading();
                ToastUtil.showToastAtCenter(getContext(), getString(R.string.uc_login_pwd_modified));
                // The opening activity receives RESULT_OK, then Login gets the returned account
                // before the page closes.
                getActivity().setResult(Activity.RESULT_OK);
                Login.getInstance().noticePasswordSuccess(response.data);
                finish();
            }

            @Override
            public void onFailure(ResponseException e) {
                stopLoading();
                handleServerException(BIZ_TYPE_RESET, e);
            }
        });
        LoginNetWrokManager.getInstance().getService(LoginApi.class)
                .resetPassword(JsonParamsBuilder.buildParams(params))
                .compose(LoginNetWrokManager.getInstance().applySchedulers(observer));
        // Adding the observer to mCompositeDisposable ties the pending request to the page's
        // RxJava disposables.
        mCompositeDisposable.add(observer);
    }

    @Override
    public void onClick(View v) {
        // Back closes the page; the submit button runs resetPassword.
        if (v.getId() == R.id.uc_login_iv_back) {
            finish();
        } else if (v.getId() == R.id.uc_login_tv_login) {
            resetPassword();
        }
    }

    @Override
    protected void onVerificationCode(int bizType, String captchToken) {
        // Reruns the step that needed verification: 1 resends the SMS code and 2 resubmits the
        // reset; other values do nothing.
        if (BIZ_TYPE_SMS == bizType) {
            querySms();
        } else if (BIZ_TYPE_RESET == bizType) {
            resetPassword();
        }
    }

    @Override
    protected void onLoginTicketIdUpdate(int bizType, InitialResult initialResult) {
        // After a new login ticket only the SMS step is rerun; a reset is not retried here.
        if (BIZ_TYPE_SMS == bizType) {
            querySms();
        }
    }

    @Override
    protected String getAccountSystem() {
        // A non-empty pwd_modify_accountsys overrides the base account system; a missing key gives
        // null, which also falls back.
        String accountSystem = mPageCfg.getString("pwd_modify_accountsys");
        return TextUtils.isEmpty(accountSystem) ? super.getAccountSystem() : accountSystem;
    }

    @Override
    protected String getPhone() {
        // Returns an empty string when called before initView has bound aclPhone.
        return aclPhone != null ? aclPhone.getAuthCode() : "";
    }

    @Override
    public String getFragmentId() {
        // Must match the id LogInViewFactory maps to this class and the key initView uses to look
        // up page config.
        return "fragment_user_find_pwd";
    }
}
