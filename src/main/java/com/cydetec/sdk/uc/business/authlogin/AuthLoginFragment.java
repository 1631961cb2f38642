/*
 * Runs third-party login for QQ, WeChat and Weibo. A subclass calls qqAuth, wxAuth or weiboAuth,
 * which record the platform in mAuthPlat and start authorization through AuthLoginManagerImp with
 * authCallBack. The callback gathers an openId and access token: directly for QQ, by exchanging a
 * code with the server for WeChat, and by querying Weibo's user info for Weibo. doAuthLogin then
 * posts the login request, whose result goes to the subclass, to phone binding, or to base error
 * handling. That handling can trigger retries through onVerificationCode or onLoginTicketIdUpdate,
 * which reuse the fields kept from the earlier steps.
 */
package com.cydetec.sdk.uc.business.authlogin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.cydetec.sdk.uc.R;
import com.cydetec.sdk.uc.beans.AuthTokenResult;
import com.cydetec.sdk.uc.beans.InitialResult;
import com.cydetec.sdk.uc.beans.LoginResult;
import com.cydetec.sdk.uc.beans.WebInfoResult;
import com.cydetec.sdk.uc.business.base.BaseFragment;
import com.cydetec.sdk.uc.business.login.UserLoginFragment;
import com.cydetec.sdk.uc.log.LogSerVice;
import com.cydetec.sdk.uc.network.apis.LoginApi;
import com.cydetec.sdk.uc.network.apis.LoginNetWrokManager;
import com.cydetec.sdk.uc.network.apis.WBNetWorkManager;
import com.cydetec.sdk.uc.network.apis.WebInfoApi;
import com.cydetec.sdk.uc.network.base.BaseNetWorkManager;
import com.cydetec.sdk.uc.network.base.BaseResponse;
import com.cydetec.sdk.uc.network.exception.ResponseException;
import com.cydetec.sdk.uc.network.observer.BaseObserver;
import com.cydetec.sdk.uc.network.utils.JsonParamsBuilder;
import com.cydetec.sdk.uc.params.LoginParam;
import com.cydetec.sdk.uc.router.LoginRouterImp;
import com.cydetec.sdk.uc.util.ToastUtil;
import com.cydetec.sdk.uc.view.OuathLoginLayout;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;

import java.util.HashMap;

import okhttp3.RequestBody;

import org.json.JSONObject;

/***
 * 第三方授权登陆
 */
public abstract class AuthLoginFragment extends BaseFragment implements IAuthLogin {

    private String mAccessToken;
    private String mOpenId;
    private String mWXCode;
    private String mAuthPlat;
    /**
     * Tags passed to the base error handlers and handed back to the retry hooks, which use them to
     * decide which request to send again.
     */
    private int BIZ_TYPE_AUTH_LOGIN = 1;
    private int BIZ_TYPE_AUTH_TOKEN = 2;

    //第三方授权登陆回调
    private BaseObserver.CallBack<BaseResponse<LoginResult>> mAuthLoginCallBack = new BaseObserver.CallBack<BaseResponse<LoginResult>>() {
        @Override
        public void onSuccess(BaseResponse<LoginResult> result) {
            stopLoading();
            // The subclass receives the result first, and the success analytics event is recorded
            // afterwards.
            onAuthLoginSuccess(result.data);
            mDataBury.thirdLoginSuccess();
        }

        @Override
        public void onFailure(ResponseException e) {
            stopLoading();
            // 40005: the account needs a bound phone number
            if (40005 == e.errorCode) {
                bindPhone();
            } else {
                mDataBury.loginFailed(e);
                // Tagging the error as an auth-login error means a later verification code or
                // ticket refresh re-runs doAuthLogin.
                handleServerException(BIZ_TYPE_AUTH_LOGIN, e);
            }
        }
    };

    /*** 微博授权登陆获取openId 回调 */
    BaseObserver.CallBack<WebInfoResult> mWebInfoCallBack = new BaseObserver.CallBack<WebInfoResult>() {
        @Override
        public void onSuccess(WebInfoResult result) {
            stopLoading();
            // Weibo already yields an access token in authCallBack, so once idstr is known both
            // credentials are present.
            mOpenId = result.idstr;
            doAuthLogin(); //微博 授权获取的是openId ，不是 authCode ，所以可以直接调用第三方授权登陆接口。
        }

        @Override
        public void onFailure(ResponseException e) {
            stopLoading();
            // The callback can arrive after the fragment is detached, and getString needs an
            // attached fragment, so the toast is skipped then.
            if (isAdded()) {
                ToastUtil.showToastAtCenter(getActivity(), AuthLoginFragment.this.getString(R.string.uc_login_tips_wb_auth_failed));
            }
        }
    };

    /**
     * 微信授权获取openId 回调
     */
    private BaseObserver.CallBack<BaseResponse<AuthTokenResult>> mAuthTokenCallBack = new BaseObserver.CallBack<BaseResponse<AuthTokenResult>>() {
        @Override
        public void onSuccess(BaseResponse<AuthTokenResult> result) {
            stopLoading();
            AuthTokenResult authTokenResult = result.data;
            // A successful response without data shows a toast and ends the flow without logging
            // in.
            if (authTokenResult != null) {
                mOpenId = authTokenResult.openId;
                mAccessToken = authTokenResult.accessToken;
                doAuthLogin();
            } else {
                if (isAdded()) {
                    ToastUtil.showToastAtCenter(getActivity(), AuthLoginFragment.this.getString(R.string.uc_login_bind_token_failed));
                }
            }
        }

        @Override
        public void onFailure(ResponseException e) {
            stopLoading();
            // Tagged as a token error, so a ticket refresh re-runs getWXToken with the stored
            // code.
            hadleCommonException(BIZ_TYPE_AUTH_TOKEN, e);
        }
    };

    // type: 1 = QQ, 2 = WeChat, 3 = Weibo
    private IAuthCallBack authCallBack = new IAuthCallBack() {

        @Override
        public void onSuccess(int type, Object obj) {
            if (1 == type) {
                JSONObject jsonObject = (org.json.JSONObject) obj;
                // optString returns an empty string for missing keys, so a partial QQ response
                // still reaches doAuthLogin with empty values.
                mOpenId = jsonObject.optString("openid");
                mAccessToken = jsonObject.optString("access_token");
                doAuthLogin();  //直接进行授权登陆
            } else if (2 == type) {

                mWXCode = (String) obj;  //BaseResp  的  code
                getWXToken();

            } else if (3 == type) {
                Oauth2AccessToken token = (Oauth2AccessToken) obj;
                mAccessToken = token.getToken();
                String uid = token.getUid();
                getWbOpenId(uid, mAccessToken);     //微博授权回调返回的是 uid  , 然后需要调用微博 获取信息的接口
            }
        }

        @Override
        public void onFailed(int msg) {
            if (isAdded()) {
                ToastUtil.showToastAtCenter(getContext(), AuthLoginFragment.this.getString(R.string.uc_login_tips_auth_failed));
            }
            // The failure is always uploaded, keyed by this fragment's id, even when the toast is
            // skipped because the fragment is detached.
            HashMap<String, String> map = new HashMap();
            map.put(getFragmentId(), "authCallBack_onFailed_platform=:" + msg);
            LogSerVice.getsInstance().uploadLoginfo(map);
        }
    };

    /**
     * The parameter shadows the field of the same name, but the only caller passes that field, so
     * the two match.
     */
    private void getWbOpenId(String uid, String mAccessToken) {
        showLoading();
        BaseObserver observer = new BaseObserver<>(mWebInfoCallBack);
        WBNetWorkManager.getInstance().getService(WebInfoApi.class).getWbInfo(uid, mAccessToken).compose(WBNetWorkManager.getInstance().<WebInfoResult>applySchedulers(observer));
        mCompositeDisposable.add(observer);
    }

    /***
     * 微信请求 AccessToken
     */
    private void getWXToken() {
        // Silently does nothing when no WeChat code was received or no platform was chosen,
        // including on a retry from onLoginTicketIdUpdate.
        if (TextUtils.isEmpty(mWXCode) || TextUtils.isEmpty(mAuthPlat)) {
            return;
        }
        showLoading();
        BaseObserver observer = new BaseObserver<>(mAuthTokenCallBack);
        String business = getBusiness();
        // Sends the code, business and platform to the login service, which returns the openId and
        // access token.
        LoginNetWrokManager.getInstance().getService(LoginApi.class).thirdPartToken(mWXCode, business, mAuthPlat).compose(LoginNetWrokManager.getInstance().<BaseResponse<AuthTokenResult>>applySchedulers(observer));
        mCompositeDisposable.add(observer);

    }

    /***
     * 获取授权配置中的 business
     */
    private String getBusiness() {
        // Falls back to an empty string when there is no init parameter or it has no auth
        // configuration.
        LoginParam loginParam = mCfgManager.getInitParam();
        String business = "";
        if (loginParam != null && loginParam.getAuthCfgInfo() != null) {
            business = loginParam.getAuthCfgInfo().getBusiness();
        }
        return business;
    }

    protected abstract void onAuthLoginSuccess(LoginResult loginResult);

    private void doAuthLogin() {
        showLoading();

        String business = getBusiness();
        // The body becomes {credential:{business, plat, type:"access_token", openId, accessToken[,
        // captchaToken, captchaScene]}, mainAuthMethodName:"third-party", context:{},
        // accountSystem, loginTicketId}.
        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, Object> credential = new HashMap<>();

        credential.put("business", business);
        credential.put("plat", mAuthPlat);
        credential.put("type", "access_token");
        credential.put("openId", mOpenId);
        credential.put("accessToken", mAccessToken);


        String sliderToken = getSliderToken();
        // The captcha fields are added only when a slider token exists, which is how a retry from
        // onVerificationCode carries the solved captcha.
        if (!TextUtils.isEmpty(sliderToken)) {
            credential.put("captchaToken", sliderToken);
            credential.put("captchaScene", getSceneid());
        }

        HashMap<String, Object> context = new HashMap<>();

        params.put("credential", credential);
        params.put("mainAuthMethodName", "third-party");
        params.put("context", context);
        params.put("accountSystem", getAccountSystem());
        // Read again on every call, so a retry after a ticket update sends the current ticket id.
        params.put("loginTicketId", mCfgManager.getCfgInfo().loginTicketId);

        // Only a UserLoginFragment adds extra parameters, taken from the view last touched in its
        // OuathLoginLayout.
        if (this instanceof UserLoginFragment) {
            OuathLoginLayout layout = ((UserLoginFragment) this).getOuathLoginLayout();
            if (layout != null && layout.getLastTouchView() != null) {
                BaseNetWorkManager.addExtraParams(params, layout.getLastTouchView());
            }
        }

        RequestBody requestBody = JsonParamsBuilder.buildParams(params);
        //返回LoginResult
        BaseObserver observer = new BaseObserver<>(mAuthLoginCallBack);
        LoginNetWrokManager.getInstance().getService(LoginApi.class).login(requestBody).compose(LoginNetWrokManager.getInstance().<BaseResponse<LoginResult>>applySchedulers(observer));
        mCompositeDisposable.add(observer);
    }

    @Override
    protected String getAccountSystem() {
        // An empty string is sent when no account system is configured.
        return mCfgManager.getAccountSys() != null ? mCfgManager.getAccountSys().id :
                "";
    }

    @Override
    protected void onVerificationCode(int bizType, String verificationCode) {
        // The code value itself is not used, and a token-exchange tag causes no retry here.
        if (BIZ_TYPE_AUTH_LOGIN == bizType) {
            doAuthLogin();
        }
    }

    @Override
    protected void onLoginTicketIdUpdate(int bizType, InitialResult initialResult) {
        super.onLoginTicketIdUpdate(bizType, initialResult);
        // The retry runs only after the base class has handled the update.
        if (BIZ_TYPE_AUTH_LOGIN == bizType) {
            doAuthLogin();
        } else if (BIZ_TYPE_AUTH_TOKEN == bizType) {
            getWXToken();
        }
    }

    protected void initAuthManager(Activity activity) {
        LoginParam loginParam = mCfgManager.getInitParam();
        if (loginParam != null) {
            AuthLoginManagerImp.getInstance().init(activity, loginParam.getAuthCfgInfo());
        }

    }

    /**
     * Setting mAuthPlat before starting lets the later token exchange, login request and phone
     * binding send the right platform; 3 selects the Weibo branch of authCallBack.
     */
    protected void weiboAuth(Activity activity) {
        mAuthPlat = "wb";
        AuthLoginManagerImp.getInstance().startAuthLogin(activity, 3, authCallBack, this);

    }

    protected void wxAuth(Activity activity) {
        mAuthPlat = "wx";
        AuthLoginManagerImp.getInstance().startAuthLogin(activity, 2, authCallBack, this);
    }

    protected void qqAuth(Activity activity) {
        mAuthPlat = "qq";
        AuthLoginManagerImp.getInstance().startAuthLogin(activity, 1, authCallBack, this);
    }

    @Override
    public void authLogin(int type, Activity activity) {
        // Zero, negative and unrecognized types all end in the same failure toast.
        if (type > 0) {
            switch (type) {
                case 1:
                    doQQLogin(activity);
                    break;
                case 2:
                    doWXLogin(activity);
                    break;
                case 3:
                    doWBLogin(activity);
                    break;
                default:
                    doFailed(activity);

            }
        } else {
            //授权方式失败
            doFailed(activity);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // LoginActivity forwards its results here, and they are passed on so AuthLoginManagerImp
        // can finish a pending authorization.
        AuthLoginManagerImp.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    private void doFailed(Activity activity) {
        ToastUtil.showToastAtCenter(activity, "授权失败");
    }

    private void doWBLogin(Activity activity) {
        AuthLoginManagerImp.getInstance().weiboLogin(activity);
    }

    private void doWXLogin(Activity activity) {
        AuthLoginManagerImp.getInstance().wxLogin(activity);
    }

    private void doQQLogin(Activity activity) {
        AuthLoginManagerImp.getInstance().qqLogin(activity);
    }

    private void bindPhone() {
        Bundle bundle = new Bundle();
        // The platform is passed along so the bind-phone page can continue the same third-party
        // account.
        bundle.putString("auth_plat", mAuthPlat);
        bundle.putString("fragment_id", "fragment_user_bind_phone");
        LoginRouterImp.getInstance().turnToPage(getActivity(), "activity_gloabel_login", bundle);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any authorization still in progress once the fragment is destroyed.
        AuthLoginManagerImp.getInstance().cancle();
    }
}
