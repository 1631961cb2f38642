/*
 * Abstract base for the login page fragments. Once the view exists it fills in the protocol
 * agreement row and builds one reusable slider-captcha dialog. It also offers shared helpers for
 * loading dialogs, input checks and network requests. Server errors go through
 * handleServerException, which stores the business type and then refreshes the login ticket, opens
 * the slider dialog or shows a toast. That stored type is handed back to subclasses through
 * onLoginTicketIdUpdate or onVerificationCode and then reset to -1. Every request observer joins
 * one CompositeDisposable, which onDestroy clears along with the dialogs and the caller callbacks.
 */
package com.cydetec.sdk.uc.business.base;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.cydetec.sdk.uc.R;
import com.cydetec.sdk.uc.beans.InitialResult;
import com.cydetec.sdk.uc.beans.PageCfgInfo;
import com.cydetec.sdk.uc.beans.PasswordInitResult;
import com.cydetec.sdk.uc.beans.ProtocolInfo;
import com.cydetec.sdk.uc.beans.SmsResult;
import com.cydetec.sdk.uc.bury.IUCDataBury;
import com.cydetec.sdk.uc.bury.UCDataBuryImp;
import com.cydetec.sdk.uc.config.ConfigManagerImp;
import com.cydetec.sdk.uc.config.IConfigManager;
import com.cydetec.sdk.uc.core.ILogin;
import com.cydetec.sdk.uc.core.Login;
import com.cydetec.sdk.uc.log.LogSerVice;
import com.cydetec.sdk.uc.network.apis.LoginApi;
import com.cydetec.sdk.uc.network.apis.LoginNetWrokManager;
import com.cydetec.sdk.uc.network.base.BaseResponse;
import com.cydetec.sdk.uc.network.exception.ResponseException;
import com.cydetec.sdk.uc.network.observer.BaseObserver;
import com.cydetec.sdk.uc.network.utils.JsonParamsBuilder;
import com.cydetec.sdk.uc.router.LoginRouterImp;
import com.cydetec.sdk.uc.util.AppUtil;
import com.cydetec.sdk.uc.util.LogUtil;
import com.cydetec.sdk.uc.util.ProtocolTextViewHelper;
import com.cydetec.sdk.uc.util.StringUtils;
import com.cydetec.sdk.uc.util.ToastUtil;
import com.cydetec.sdk.uc.view.CheckView;
import com.cydetec.sdk.uc.view.LoadingDlg;
import com.cydetec.sdk.uc.view.VerifactionDlg;
import com.cydetec.sdk.verification.LJVerificationViewCallback;

import io.reactivex.disposables.CompositeDisposable;

import java.util.HashMap;

import okhttp3.RequestBody;

public abstract class BaseFragment extends Fragment {

    // 复用一个验证view控件
    protected VerifactionDlg mVerifactionDlg;
    /**
     * Caller callback for the latest updatePwdTiket request. Each call replaces it, so with
     * overlapping requests every response reaches the newest caller. onDestroy sets it to null,
     * which silences late responses.
     */
    private IPwdInitCallBack mPwdInitCallBack;
    protected IConfigManager mCfgManager;
    /**
     * Caller callback for the latest getSmsCode request. It is replaced per call and set to null
     * in onDestroy, just like mPwdInitCallBack.
     */
    private ISmsCallBack mSmsCallBack;
    protected ILogin mLogin;
    protected LoadingDlg loadingDlg;
    /**
     * Captcha token from the last successful slider check. openVerifyView clears it, and
     * getSliderToken hands it out once.
     */
    protected String mSliderToken;
    protected IUCDataBury mDataBury;
    protected String TAG = this.getClass().getName();
    /**
     * Business type of the request whose server error is being handled; -1 means none is pending.
     * A ticket refresh success or a slider result resets it after the subclass callback has used
     * it.
     */
    private int mCurretnBizType = -1;
    /**
     * Collects every request observer started here, so onDestroy can dispose of all of them
     * together.
     */
    protected CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    /**
     * Extra fields for the verification dialog. This map object is placed inside the dialog
     * config, and openVerifyView writes the current phone into it before each show.
     */
    protected HashMap<String, Object> mVerifactionParamMap = new HashMap<>();


    protected abstract int getLayoutId();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View contentView = inflater.inflate(getLayoutId(), container, false);
        return contentView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // These must be set before initView runs, because initVerifyDlg calls isDevEnv and
        // getSceneid, which dereference mLogin and mCfgManager.
        mCfgManager = ConfigManagerImp.getInstance();
        mLogin = Login.getInstance();
        mDataBury = UCDataBuryImp.getInstance();
        // 拦截点击事件 防止事件击穿
        view.setClickable(true);
        // 初始化view
        initView(view);
    }

    /**
     * Subclasses that override this must call super. Otherwise the protocol row and the captcha
     * dialog are never set up.
     */
    protected void initView(View view) {
        initProtocol(view);
        preloadVerifyView();
    }

    protected abstract String getPhone();

    public View protocolLayout;
    public TextView tvProtocol;
    public CheckView checkBox;

    /**
     * 初始化协议
     */
    private void initProtocol(View view) {
        // A layout without the container skips this whole setup. With no protocol info or empty
        // protocol text, the row keeps whatever visibility the layout gives it.
        protocolLayout = view.findViewById(R.id.uc_login_protocol_container);
        checkBox = (CheckView) view.findViewById(R.id.uc_login_cb);
        tvProtocol = (TextView) view.findViewById(R.id.uc_login_tv_protocol);

        if (null != protocolLayout) {
            ProtocolInfo protocolInfo = getProtocolInfo();
            if (null == protocolInfo || TextUtils.isEmpty(protocolInfo.protocol)) {
                return;
            }
            protocolLayout.setVisibility(View.VISIBLE);
            checkBox.setVisibility(showCheckBox() ? View.VISIBLE : View.GONE);
            // Clicking a protocol link opens the router's "webview" page, with the link's url and
            // title in the bundle.
            ProtocolTextViewHelper.initProtocolTextView(tvProtocol, protocolInfo, new ProtocolTextViewHelper.ProtocolClickListener() {
                @Override
                public void onProtocolClick(String url, String title) {
                    LogUtil.e(TAG, "onProtocolClick url=:" + url);
                    Bundle bundle = new Bundle();
                    bundle.putString("url", url);
                    bundle.putString("title", title);
                    LoginRouterImp.getInstance().turnToPage(getContext(), "webview", bundle);
                }
            });
        }
    }

    /**
     * 是否展示协议勾选框
     *
     * @return true 显示 false不显示
     */
    public boolean showCheckBox() {
        return true;
    }

    /**
     * 子类重写，提供协议信息
     */
    public ProtocolInfo getProtocolInfo() {
        return null;
    }

    /**
     * 返回统计Id，子类重写，提供各个页面的统计Id
     */
    public abstract String getFragmentId();

    /**
     * 协议是否勾选，勾选框不可见时视为已勾选
     */
    public boolean isCheckBoxChecked() {
        // A layout without the box also counts as checked, so pages without a protocol row never
        // block on agreement.
        if (null == this.checkBox) {
            return true;
        }

        if (this.checkBox.getVisibility() == View.VISIBLE) {
            return this.checkBox.isChecked();
        }

        return true;
    }

    /**
     * 预加载 VerifyView,同时初始化设置UI
     */
    protected void preloadVerifyView() {
        // Uses the fragment's current context. If that is null, initVerifyDlg returns without
        // building a dialog.
        initVerifyDlg(getContext());
    }

    /**
     * 初始化验证码
     */
    protected final void initVerifyDlg(Context context) {
        // Also returns when a dialog already exists, so at most one dialog is built until
        // onDestroy sets the field to null.
        if (null == context || null != mVerifactionDlg) {
            LogUtil.e(TAG, "=======>initVerifyDlg falied context is  null");
            return;
        }

        String sceneId = getSceneid();
        // isDevEnv chooses between the test and the production captcha page and endpoint.
        String url = isDevEnv() ? "http://test3-captcha.example/view/h5" : "https://captcha.example/view/h5";
        String endPoint = isDevEnv() ? "http://test3-captcha.example" : "https://captcha.example";
        // The phone is captured here and written again in openVerifyView, because the user may
        // enter it only after the view is built.
        mVerifactionParamMap.put("phone", getPhone());
        mVerifactionParamMap.put("appVersion", AppUtil.getAppVersionName(getContext()));
        mVerifactionParamMap.put("bundleIdentifier", AppUtil.getAppPkgName(getContext()));
        mVerifactionParamMap.put("os", "Android");
        mVerifactionParamMap.put("osVersion", Build.VERSION.RELEASE);

        HashMap<String, Object> configMap = new HashMap<>();
        configMap.put("url", url);
        configMap.put("endPoint", endPoint);
        configMap.put("bgColor", "transparent");
        configMap.put("sceneId", sceneId);
        configMap.put("verifactionParamMap", mVerifactionParamMap);

        // Dialog logging follows the log flag of the SDK init params, and stays off when no init
        // params are set.
        boolean isLog = false;

        if (null != mCfgManager && null != mCfgManager.getInitParam()) {
            isLog = mCfgManager.getInitParam().isLogEnable();
        }
        mVerifactionDlg = new VerifactionDlg(context, configMap, isLog, verificationViewCallback);
    }

    protected void showLoading() {
        // The dialog is created lazily and reused. It is shown only while the host activity exists
        // and is not finishing, and never twice at once.
        if (null == loadingDlg) {
            loadingDlg = new LoadingDlg(getContext());
        }

        if (null != getActivity() && !getActivity().isFinishing() && !loadingDlg.isShowing()) {
            loadingDlg.show();
        }
    }

    protected void stopLoading() {
        if (null != loadingDlg && loadingDlg.isShowing()) {
            loadingDlg.dismiss();
        }
    }

    /**
     * 服务器异常处理
     */
    protected void handleServerException(int bizType, ResponseException e) {
        // Stored so the asynchronous ticket refresh or slider result can report which request
        // triggered it. For example, handleServerException(2, e) with errorCode 40002 opens the
        // slider, and the later verificationCode event calls onVerificationCode(2, token).
        this.mCurretnBizType = bizType;
        switch (e.errorCode) {
            // ticket失效，重新获取
            case 40003:
                updateLoginTiket();
                break;
            // 需要滑块验证
            case 40002:
                doSliderAuth();
                break;
            // 需要重新认证
            case 20001:
                doReauth();
                break;
            // Any code not listed above goes to hadleCommonException, which by default shows the
            // server message.
            default:
                hadleCommonException(bizType, e);
        }
    }

    /**
     * 登录 认证 失败 走登录认证。默认不处理
     */
    protected void doReauth() {
    }

    /**
     * 获取密码初始化信息（pwdInitReuslt）
     */
    protected final void updatePwdTiket(IPwdInitCallBack callBack) {
        this.mPwdInitCallBack = callBack;
        // The internal callback never dismisses this loading dialog, so callers stop it in their
        // own callback.
        showLoading();

        HashMap<String, Object> map = new HashMap<>();
        // The request body holds an empty context object plus the account system chosen by the
        // subclass.
        map.put("context", new HashMap<>());
        map.put("accountSystem", getAccountSystem());
        RequestBody body = JsonParamsBuilder.buildParams(map);
        // The observer passes results to mInnerPwdInitCallback. Adding it to the disposable set
        // ties the request to the fragment's lifetime.
        BaseObserver<BaseResponse<PasswordInitResult>> observer = new BaseObserver<>(mInnerPwdInitCallback);
        LoginNetWrokManager.getInstance().getService(LoginApi.class)
                .pwdInitialize(body)
                .compose(LoginNetWrokManager.getInstance().applySchedulers(observer));
        mCompositeDisposable.add(observer);
    }


    private BaseObserver.CallBack<BaseResponse<PasswordInitResult>> mInnerPwdInitCallback = new BaseObserver.CallBack<BaseResponse<PasswordInitResult>>() {
        @Override
        public void onSuccess(BaseResponse<PasswordInitResult> baseResponse) {
            // A null result still reaches the caller's onSuccess. Only a non-null result replaces
            // the cached pwdInitReuslt in the shared config info.
            PasswordInitResult initResult = baseResponse.data;
            if (null != initResult) {
                mCfgManager.getCfgInfo().pwdInitReuslt = baseResponse.data;
            }

            if (null != mPwdInitCallBack) {
                mPwdInitCallBack.onSuccess(initResult);
            }
        }

        @Override
        public void onFailure(ResponseException e) {
            if (null != mPwdInitCallBack) {
                mPwdInitCallBack.onFailure(e);
            }
        }
    };

    /**
     * 其他异常处理
     */
    protected void hadleCommonException(int bizType, ResponseException e) {
        // A blank server message falls back to the generic error string.
        String errorMsg = e.errorMsg;
        if (TextUtils.isEmpty(errorMsg)) {
            errorMsg = getString(R.string.uc_login_tip_commone_error);
        }
        ToastUtil.showToastAtCenter(getContext(), errorMsg);
    }


    /**
     * 更新 原有ticket
     */
    private void updateLoginTiket() {
        // Same body shape as the password init request: an empty context plus the account system.
        HashMap<String, Object> map = new HashMap<>();
        map.put("context", new HashMap<>());
        map.put("accountSystem", getAccountSystem());
        RequestBody body = JsonParamsBuilder.buildParams(map);
        BaseObserver<BaseResponse<InitialResult>> observer = new BaseObserver<>(mTiketInitCallback);
        LoginNetWrokManager.getInstance().getService(LoginApi.class)
                .initialize(body)
                .compose(LoginNetWrokManager.getInstance().applySchedulers(observer));
        mCompositeDisposable.add(observer);
    }

    /**
     * 账号体系
     */
    protected abstract String getAccountSystem();

    /**
     * ticket更新回调处理
     */
    protected void onLoginTicketIdUpdate(int bizType, InitialResult initialResult) {
    }

    /**
     * On success, the new ticket id goes into shared config so later getSmsCode calls send it. The
     * subclass then gets the stored business type so it can retry. On failure only a toast is
     * shown, and mCurretnBizType stays set.
     */
    private BaseObserver.CallBack<BaseResponse<InitialResult>> mTiketInitCallback = new BaseObserver.CallBack<BaseResponse<InitialResult>>() {
        @Override
        public void onSuccess(BaseResponse<InitialResult> baseResponse) {
            if (null != baseResponse.data) {
                mCfgManager.getCfgInfo().loginTicketId = baseResponse.data.loginTicketId;
            }
            onLoginTicketIdUpdate(mCurretnBizType, baseResponse.data);
            mCurretnBizType = -1;
        }

        @Override
        public void onFailure(ResponseException e) {
            ToastUtil.showToastAtCenter(getContext(), e.errorMsg);
        }
    };

    /**
     * 进行滑块认证
     */
    protected void doSliderAuth() {
        // The outcome arrives later through verificationViewCallback.verificationCode.
        openVerifyView();
    }

    /**
     * 图形认证统计
     */
    protected void onCaptchaSuccessLog() {
    }

    /**
     * 获取短信验证码
     *
     * @param smsType     sms类型
     * @param sceneKey    短信内容使用的场景
     * @param username    电话号
     * @param smsCallBack 短信验证码回调
     */
    protected void getSmsCode(String smsType, String sceneKey, String username, ISmsCallBack smsCallBack) {
        this.mSmsCallBack = smsCallBack;

        HashMap<String, Object> params = new HashMap<>();
        params.put("smsType", smsType);
        params.put("sceneKey", sceneKey);

        HashMap<String, Object> credentialMap = new HashMap<>();
        credentialMap.put("username", username);
        // Reads the ticket id held in shared config, which updateLoginTiket refreshes.
        credentialMap.put("ticketId", mCfgManager.getCfgInfo().loginTicketId);

        // getSliderToken clears the stored token, so a passed captcha is attached to only one SMS
        // request. After a slider success, the first call sends captchaToken and captchaScene and
        // a second call sends neither.
        String sliderToken = getSliderToken();
        if (!TextUtils.isEmpty(sliderToken)) {
            credentialMap.put("captchaToken", sliderToken);
            credentialMap.put("captchaScene", getSceneid());
        }

        params.put("credential", credentialMap);
        params.put("context", new HashMap<>());
        params.put("accountSystem", getAccountSystem());
        RequestBody body = JsonParamsBuilder.buildParams(params);
        BaseObserver<BaseResponse<SmsResult>> observer = new BaseObserver<>(mInnerSmsCallBack);
        LoginNetWrokManager.getInstance().getService(LoginApi.class)
                .querySms(body)
                .compose(LoginNetWrokManager.getInstance().applySchedulers(observer));
        mCompositeDisposable.add(observer);
    }

    private BaseObserver.CallBack<BaseResponse<SmsResult>> mInnerSmsCallBack = new BaseObserver.CallBack<BaseResponse<SmsResult>>() {

        @Override
        public void onSuccess(BaseResponse<SmsResult> baseResponse) {
            // The data is passed on even when null, so the callback has to handle a null result.
            if (null != mSmsCallBack) {
                mSmsCallBack.onSuccess(baseResponse.data);
            }
        }

        @Override
        public void onFailure(ResponseException e) {
            if (null != mSmsCallBack) {
                mSmsCallBack.onFailure(e);
            }
        }
    };

    /**
     * 方法描述：获取滑块验证码场景id
     */
    protected final String getSceneid() {
        // A missing init param or an empty scene id falls back to a fixed default scene.
        String sceneId = "";
        if (null != mCfgManager.getInitParam()) {
            sceneId = mCfgManager.getInitParam().getVerifactionSceneId();
        }
        return TextUtils.isEmpty(sceneId) ? "fengkongzhuce" : sceneId;
    }

    /**
     * 滑块验证回调
     *
     * @param bizType
     * @param captchToken 滑块验证码
     */
    protected abstract void onVerificationCode(int bizType, String captchToken);

    /**
     * 关闭滑块验证框
     */
    private void closeVerifyView() {
        if (null != mVerifactionDlg) {
            mVerifactionDlg.cancle();
        }
    }

    /**
     * Receives events from the verification web dialog. Load start, success and failure are
     * uploaded with the fragment id as key plus the pending business type. Load failure and user
     * close both show a toast and close the dialog.
     */
    protected LJVerificationViewCallback verificationViewCallback = new LJVerificationViewCallback() {
        @Override
        public void loadStart() {
            LogUtil.e("BaseFragment", "======>verifactinView_loadStart:");
            HashMap<String, Object> map = new HashMap<>();
            map.put(getFragmentId(), "Verifaction_Webview_loadStart");
            map.put("bizType", mCurretnBizType);
            LogSerVice.getsInstance().uploadLoginfo(map);
        }

        @Override
        public void webViewLoadProgress(float v) {
            LogUtil.e("BaseFragment", "======>verifactinView_Progress:" + v);
        }

        @Override
        public void loadFailed(int errorCode) {
            LogUtil.e("BaseFragment", "======>verifactinView_loadFailed:" + errorCode);
            HashMap<String, Object> map = new HashMap<>();
            map.put(getFragmentId(), "Verifaction_Webview_loadFailed");
            map.put("bizType", mCurretnBizType);
            map.put("errno", errorCode);
            LogSerVice.getsInstance().uploadLoginfo(map);
            ToastUtil.showToastAtCenter(getContext(), getString(R.string.uc_login_verifaction_loadfailed));
            closeVerifyView();
        }

        @Override
        public void loadSuccess() {
            LogUtil.e("BaseFragment", "======>verifactinView_loadSuccess:");
            HashMap<String, Object> map = new HashMap<>();
            map.put(getFragmentId(), "Verifaction_Webview_loadSuccess");
            map.put("bizType", mCurretnBizType);
            LogSerVice.getsInstance().uploadLoginfo(map);
        }

        @Override
        public void userCloseAction() {
            LogUtil.e("BaseFragment", "======>verifactinView_userCloseAction:");
            ToastUtil.showToastAtCenter(getContext(), getString(R.string.uc_login_user_cancle_verifaction));
            closeVerifyView();
        }

        @Override
        public void verificationCode(String sliderCode) {
            // The dialog closes first, so the subclass callback runs with it already dismissed.
            closeVerifyView();
            // 滑块验证码属于凭证，日志中只记录是否收到
            boolean hasCode = !TextUtils.isEmpty(sliderCode);
            LogUtil.e("BaseFragment", "======>verifactinView_verificationCode:" + hasCode);
            HashMap<String, Object> map = new HashMap<>();
            map.put(getFragmentId(), "receive_verificationCode:" + hasCode);
            map.put("bizType", mCurretnBizType);
            LogSerVice.getsInstance().uploadLoginfo(map);

            // Only a non-empty code is stored for getSliderToken. Subclasses still receive the raw
            // value, empty or not.
            if (!TextUtils.isEmpty(sliderCode)) {
                mSliderToken = sliderCode;
            }

            onCaptchaSuccessLog();
            BaseFragment.this.onVerificationCode(mCurretnBizType, sliderCode);
            // Reset only after the subclass has consumed the business type.
            mCurretnBizType = -1;
        }
    };

    /**
     * 打开滑块认证框
     */
    protected void openVerifyView() {
        // Any unused token is cleared before a new challenge, so an earlier token cannot be sent
        // with the next SMS request. If the dialog was never built, nothing is shown.
        mSliderToken = null;

        if (null == mVerifactionDlg) {
            return;
        }

        mVerifactionParamMap.put("phone", getPhone());
        mVerifactionDlg.show();
    }

    /**
     * 方法描述：获取滑块验证码，该滑块验证码仅在第一次调用时有效
     *
     * @return sliderToken
     */
    protected final String getSliderToken() {
        // Returns a new String and clears the field, so the token is handed out once. The first
        // call returns it, and later calls return null until another slider success.
        String showToken = null;
        if (null != mSliderToken) {
            showToken = new StringBuilder(mSliderToken).toString();
        }

        mSliderToken = null;
        return showToken;
    }

    /**
     * 参数校验 手机号
     */
    public boolean verifyPhoneNum(String phoneNum) {
        // Empty input and a bad format get separate toasts. StringUtils.isPhoneNum decides what
        // counts as a valid format.
        if (TextUtils.isEmpty(phoneNum)) {
            ToastUtil.showToastAtCenter(getActivity(), getString(R.string.uc_login_phone_num_empty));
            return false;
        }

        if (!StringUtils.isPhoneNum(phoneNum)) {
            ToastUtil.showToastAtCenter(getActivity(), getString(R.string.uc_login_phone_num_format_wrong));
            return false;
        }

        return true;
    }

    /**
     * 参数校验 身份证号码
     */
    public boolean verifyIdNum(String idNum) {
        if (!StringUtils.isIdNum(idNum)) {
            ToastUtil.showToastAtCenter(getActivity(), getString(R.string.uc_login_id_num_format_wrong));
            return false;
        }

        return true;
    }

    /**
     * 参数校验 密码
     *
     * @param pwd
     */
    public boolean verifyPasswordFormat(String pwd) {
        // pwd must be non-null, and length is checked first. For example, "abc12345" (8 chars)
        // passes, "abc1234" fails with the length hint, and "abc 12345" fails for the space.
        if (pwd.length() < 8) {
            ToastUtil.showToastAtCenter(getContext(), getString(R.string.uc_login_find_pwd_new_pwd_hint));
            return false;
        }

        if (pwd.contains(" ")) {
            ToastUtil.showToastAtCenter(getActivity(), getString(R.string.uc_login_new_pwd_has_space));
            return false;
        }

        return true;
    }

    /**
     * 是否是debug
     *
     * @return 返回boolean值
     */
    public final boolean isDebug() {
        return mLogin.isDebug();
    }

    /**
     * 判断当前是否是dev环境
     *
     * @return true是dev环境，false是线上环境
     */
    public final boolean isDevEnv() {
        // Any non-online environment counts as dev. initVerifyDlg uses this to pick the captcha
        // endpoints.
        return !mLogin.isOnlineEvn();
    }

    protected void finish() {
        // Needs the fragment to be attached, since getActivity returns null otherwise.
        getActivity().finish();
    }

    /**
     * 页面返回事件由子类处理
     *
     * @return true页面自行处理返回事件，false返回事件交给activity处理
     */
    public boolean handelOnActivityFinish() {
        // Returning false lets the activity handle the back event.
        return false;
    }

    /**
     * 是否隐藏返回按键
     *
     * @param pageCfgInfo
     */
    public boolean hideBackBtn(PageCfgInfo pageCfgInfo) {
        // Without page config the back button stays. Otherwise the hide_back_btn flag decides,
        // defaulting to false.
        if (null == pageCfgInfo || null == pageCfgInfo.cfgInfo) {
            return false;
        }

        return pageCfgInfo.cfgInfo.getBoolean("hide_back_btn", false);
    }

    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Order of teardown: dismiss loading, cancel and destroy the captcha dialog, drop the
        // caller callbacks, then dispose in-flight requests. The inner callbacks check for null,
        // so responses that still arrive reach no caller.
        stopLoading();

        if (null != mVerifactionDlg) {
            mVerifactionDlg.cancle();
            mVerifactionDlg.destory();
        }
        mVerifactionDlg = null;
        mSmsCallBack = null;
        mPwdInitCallBack = null;
        mCompositeDisposable.clear();
    }
}
