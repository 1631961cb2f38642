/*
 * Keeps a single shared manager that sets up the QQ, WeChat and Weibo login SDKs from one config
 * and reports every platform's outcome through one IAuthCallBack. init must run before any login;
 * it records which platforms were set up in per-platform flags. startAuthLogin stores the
 * callback, checks that the platform is ready and its app is installed, then hands control to the
 * supplied IAuthLogin. Results come back later: QQ and Weibo through onActivityResult and their
 * listeners, WeChat through onResp. cancle and release drop the callback, so results that arrive
 * afterwards are ignored.
 */
package com.cydetec.sdk.uc.business.authlogin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.cydetec.sdk.uc.R;
import com.cydetec.sdk.uc.params.PlatAuthCfgInfo;
import com.cydetec.sdk.uc.util.LogUtil;
import com.cydetec.sdk.uc.util.ToastUtil;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

/*
    第三方授权登录接口的管理类
 */
public class AuthLoginManagerImp implements IAuthLoginManager,IWXAuthManager {

    private static final String TAG = "AuthLoginManagerImp";
    /**
     * Volatile so that a thread which sees a non-null instance in the unlocked check in
     * getInstance also sees it fully constructed.
     */
    private volatile static AuthLoginManagerImp sInstance;
    /*配置信息*/
    private PlatAuthCfgInfo mAuthCfgInfo;
    /**
     * Per-platform config read during init; null when that platform is absent from the config.
     */
    private PlatAuthCfgInfo.QQ qqCfg;
    private PlatAuthCfgInfo.WX wxCfg;
    private PlatAuthCfgInfo.WeiBo weiBoCfg;
    /*SDK*/
    private IWXAPI iwxapi;
    private Tencent mTencent;
    private SsoHandler mSsoHandler;
    /*状态变量*/
    private boolean isInited;
    /**
     * Each flag is set only when its platform's setup finished, and each one gates isPlatAvailable
     * and its login method.
     */
    private boolean isWbInited;
    private boolean isQqInited;
    private boolean isWxInited;
    /*回调*/
    private IAuthCallBack mAuthCallBack;

    private AuthLoginManagerImp() {
    }

    public static AuthLoginManagerImp getInstance() {
        // Double-checked locking: the lock is taken only while the instance is still null, and the
        // second check stops two threads from each creating one.
        if (sInstance == null) {
            synchronized (AuthLoginManagerImp.class) {
                if (sInstance == null) {
                    sInstance = new AuthLoginManagerImp();
                }
            }
        }
        return sInstance;
    }

    /**
     * 初始化三方SDK
     *
     * @param appCtx        Application context
     * @param mAuthCfgInfo 三方登录信息
     */
    @Override
    public void init(Context appCtx, PlatAuthCfgInfo mAuthCfgInfo) {
        // A second init is ignored, even with a different config, until release clears isInited.
        if (isInited) {
            return;
        }
        // A null config returns before isInited is set, so a later call with a real config can
        // still initialise.
        if (mAuthCfgInfo == null) {
            return;
        }
        this.mAuthCfgInfo = mAuthCfgInfo;
        // isInited is set before the platform setups run, so a failed WeChat setup still counts as
        // initialised and only isWxInited stays false.
        isInited = true;
        initWX(appCtx);
        initQQ(appCtx);
        initWB(appCtx);
    }

    //微博授权登录
    private void initWB(Context appCtx) {
        weiBoCfg = mAuthCfgInfo.getWeiBoCfg();
        if (weiBoCfg != null) {
            // The application context is handed to the SDK, so the SDK's context is not tied to
            // one Activity's lifetime.
            AuthInfo authInfo = new AuthInfo(appCtx.getApplicationContext(),
                    weiBoCfg.getKey(), weiBoCfg.getRedirectUrl(), weiBoCfg.getScope());
            WbSdk.install(appCtx.getApplicationContext(), authInfo);
            isWbInited = true;
        }
    }

    //QQ授权登录
    private void initQQ(Context appCtx) {
        qqCfg = mAuthCfgInfo.getQqCfg();
        if (qqCfg != null) {
            // The Tencent instance is reused across inits; release nulls it, so the next init
            // creates it again.
            if (mTencent == null) {
                mTencent = Tencent.createInstance(qqCfg.getAppId(), appCtx.getApplicationContext());
            }
            isQqInited = true;
        }
    }

    //微信授权登录
    private void initWX(Context appCtx) {
        wxCfg = mAuthCfgInfo.getWxCfg();
        if (wxCfg != null) {
            try {
                iwxapi = WXAPIFactory.createWXAPI(appCtx.getApplicationContext(), wxCfg.getAppId(), true);
                iwxapi.registerApp(wxCfg.getAppId());
                isWxInited = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void release() {
        // Only the flags and the Tencent instance are reset here; iwxapi and the configs keep
        // their values but are unreachable because every login path checks its flag first.
        cancle();
        mTencent = null;
        isInited = false;
        isWbInited = false;
        isQqInited = false;
        isWxInited = false;
    }

    @Override
    public void cancle() {
        // Every result path checks mAuthCallBack for null, so clearing it turns later SDK results
        // into no-ops.
        mSsoHandler =null;
        mAuthCallBack = null;
    }

    @Override
    public void startAuthLogin(Activity activity, int platCode, IAuthCallBack authCallBack, IAuthLogin authFun) {
        // The callback is stored before validation so that the later per-platform results can
        // reach it; when isPlatAvailable refuses, no callback fires and the user only sees a toast
        // or a log line.
        mAuthCallBack = authCallBack;
        if (activity == null) {
            if (authCallBack != null) {
                authCallBack.onFailed(platCode);
            }
            return;
        }
        if (!isPlatAvailable(activity,platCode)) {
            return;
        }
        authFun.authLogin(platCode,activity);
    }

    // platCode: 1 = QQ, 2 = 微信, 3 = 微博
    private boolean isPlatAvailable(Context context, int platCode) {
        if (1 == platCode) {
            if (!isQqInited) {
                LogUtil.e(TAG, "=====>plat qq un inited plz init first");
                return false;
            }
            if (mTencent.isQQInstalled(context)) {
                return true;
            } else {
                ToastUtil.showToastAtCenter(context,
                        context.getString(R.string.uc_login_tips_qq_un_installed));
                return false;
            }
        } else if (2 == platCode) {
            if (!isWxInited) {
                // WeChat that is not set up shows a toast, while QQ and Weibo in the same state
                // only log.
                ToastUtil.showToastAtCenter(context,
                        context.getResources().getString(R.string.uc_login_wx_initfalied));
                LogUtil.e(TAG, "=====>plat wx uninited plz init first");
                return false;
            }
            if (iwxapi.isWXAppInstalled()) {
                return true;
            } else {
                ToastUtil.showToastAtCenter(context,
                        context.getResources().getString(R.string.uc_login_tips_wx_un_installed));
                return false;
            }
        } else if (3 == platCode) {
            if (isWbInited) {
                if (WbSdk.isWbInstall(context)) {
                    return true;
                }else{
                    ToastUtil.showToastAtCenter(context, context.getResources().getString(R.string.uc_login_tips_wb_un_installed));
                    return false;
                }
            } else {
                LogUtil.e(TAG, "=====>plat weibo uninited plz init first");
                return false;
            }
        }

        // Any unrecognised platform code is refused without a toast or log.
        return false;
    }

    //微信登录
    @Override
    public void wxLogin(Activity activity) {
        if (!isWxInited) {
            onWXFailed();
            LogUtil.e(TAG, "=====>plat wx uninited plz init first");
            return;
        }
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "none";
        // The request is only sent here; its outcome arrives later through onResp.
        iwxapi.sendReq(req);
    }

    //微博登录
    @Override
    public void weiboLogin(final Activity activity) {
        // A missing activity is reported as the same Weibo failure as a missing setup.
        if (!isWbInited || activity == null) {
            LogUtil.e(TAG, "=====>plat weibo uninited plz init first");
            if (mAuthCallBack != null) {
                mAuthCallBack.onFailed(3);
            }
            return;
        }
        // A new handler is created for each attempt and kept in the field so that onActivityResult
        // can forward results to it.
        mSsoHandler = new SsoHandler(activity);
        try{
            mSsoHandler.authorize(new WbAuthListener());
        }catch (RuntimeException e){
            e.printStackTrace();
            if(mAuthCallBack != null){
                mAuthCallBack.onFailed(3);
            }
        }
    }

    @Override
    public void qqLogin(Activity activity) {
        if (!isQqInited || mTencent == null || activity == null) {
            LogUtil.e(TAG, "=====>plat qq uninited plz init first");
            onQQFailed();
            return;
        }
        // The outcome is delivered to qqUiListener, the same listener that onActivityResult passes
        // to Tencent.onActivityResultData.
        mTencent.login(activity, "all", qqUiListener);
    }

    /**
     * One shared listener, so results from a direct login and from an activity result both end in
     * onQQSuccess or onQQFailed.
     */
    private IUiListener qqUiListener = new IUiListener() {
        @Override
        public void onComplete(Object obj) {
            JSONObject jsObj = (JSONObject) obj;
            onQQSuccess(jsObj);
        }

        @Override
        public void onError(UiError uiError) {
            // Errors and cancellations are both reported as the same QQ failure.
            onQQFailed();
        }

        @Override
        public void onCancel() {
            onQQFailed();
        }

        @Override
        public void onWarning(int i) {
            // Warnings are only logged and never reach the callback.
            LogUtil.d(TAG,"===>QQ:onWarning:"+i);
        }
    };

    private void onQQFailed() {
        if (mAuthCallBack != null) {
            mAuthCallBack.onFailed(1);
        }
    }

    private void onQQSuccess(JSONObject jsObj) {
        if (mAuthCallBack != null) {
            mAuthCallBack.onSuccess(1, jsObj);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 11101: QQ 登录的请求码
        if (requestCode == 11101) {
            Tencent.onActivityResultData(requestCode, resultCode, data, qqUiListener);
        }

        // Every activity result is forwarded to a live Weibo handler, without filtering by request
        // code.
        if (mSsoHandler != null) {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Denied, cancelled and any other non-OK code all report a WeChat failure; ERR_OK reports
        // success only when the response is a SendAuth.Resp, and otherwise no callback fires.
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                onWXFailed();
                LogUtil.e(TAG, "onResp ERR_AUTH_DENIED");
                break;

            case BaseResp.ErrCode.ERR_USER_CANCEL:
                LogUtil.e(TAG, "onResp ERR_USER_CANCEL ");
                onWXFailed();
                break;

            case BaseResp.ErrCode.ERR_OK:
                LogUtil.e(TAG, "onResp OK");
                if (baseResp instanceof SendAuth.Resp) {
                    SendAuth.Resp newResp = (SendAuth.Resp) baseResp;
                    onWXSuccess(newResp);
                    LogUtil.d(TAG, "=======>onResp ok");
                }
                break;

            default:
                onWXFailed();
                LogUtil.d(TAG, "onResp default errCode " + baseResp.errCode);
                break;
        }
    }

    private void onWXFailed() {
        if (mAuthCallBack != null) {
            mAuthCallBack.onFailed(2);
        }
    }

    private void onWXSuccess(SendAuth.Resp resp){
        LogUtil.d(TAG,"====>onWXSuccess");
        if (mAuthCallBack != null) {
            // The value delivered for WeChat is the response's code string, unlike QQ's JSONObject
            // and Weibo's Oauth2AccessToken.
            mAuthCallBack.onSuccess(2, resp.code);
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    /**
     * Weibo success delivers the Oauth2AccessToken; cancellation and failure both report failure
     * with code 3.
     */
    private class WbAuthListener implements com.sina.weibo.sdk.auth.WbAuthListener{
        @Override
        public void onSuccess(Oauth2AccessToken value) {
            LogUtil.d(TAG,"=====>web_onSuccess");
            if (mAuthCallBack != null) {
                mAuthCallBack.onSuccess(3, value);
            }
        }

        @Override
        public void cancel() {
            LogUtil.d(TAG,"=====>web_cancel");
            if(mAuthCallBack != null){
                mAuthCallBack.onFailed(3);
            }
        }

        @Override
        public void onFailure(WbConnectErrorMessage errorMessage) {
            LogUtil.d(TAG,"=====>web_onFailure");
            if(mAuthCallBack != null){
                mAuthCallBack.onFailed(3);
            }
        }
    }

}
