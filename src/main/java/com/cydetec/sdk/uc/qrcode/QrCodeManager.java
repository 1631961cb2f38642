/*
 * Runs the QR-code side of login against the login service: it fetches QR content and a login
 * ticket, polls a code's state, binds a scanned code to a session token, confirms it, and logs in
 * with it. Each public call stores its listener in a field and sends a request through
 * LoginNetWrokManager's LoginApi service. A BaseObserver callback then turns the response into
 * either listener success or a failure code; local failures use -1001 to -1007. State is shared
 * across calls through the single instance, the latest listener per operation, mQrCodeId from the
 * last bind, the loginTicketId kept in ConfigManagerImp's config, and the captcha dialog
 * reference. Login can branch: error 40002 opens a slider captcha whose token retries the login,
 * and 40003 refreshes the ticket through initialize and then retries.
 */
package com.cydetec.sdk.uc.qrcode;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.cydetec.sdk.uc.beans.InitialResult;
import com.cydetec.sdk.uc.beans.LoginResult;
import com.cydetec.sdk.uc.beans.LoginType;
import com.cydetec.sdk.uc.beans.QrCodeBindResult;
import com.cydetec.sdk.uc.beans.QrCodeConfirmResult;
import com.cydetec.sdk.uc.beans.QueryQrCodeStateResult;
import com.cydetec.sdk.uc.config.ConfigManagerImp;
import com.cydetec.sdk.uc.core.ILoginCallBack;
import com.cydetec.sdk.uc.network.apis.LoginApi;
import com.cydetec.sdk.uc.network.apis.LoginNetWrokManager;
import com.cydetec.sdk.uc.network.base.BaseResponse;
import com.cydetec.sdk.uc.network.exception.ResponseException;
import com.cydetec.sdk.uc.network.observer.BaseObserver;
import com.cydetec.sdk.uc.network.utils.JsonParamsBuilder;
import com.cydetec.sdk.uc.params.LoginParam;
import com.cydetec.sdk.uc.util.AppUtil;
import com.cydetec.sdk.uc.view.VerifactionDlg;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class QrCodeManager {
    private static final String TAG = "QrCodeManager";
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile QrCodeManager        sInstance;
    /**
     * Each listener field holds the listener of the most recent call of its operation. The shared
     * response callbacks read these fields only when a response arrives, so a newer call made
     * before an older response lands redirects that response to the newer listener.
     */
    private                 IQrCodeInitCallBack  mIQrCodeInitCallBack;
    private                 IQrCodeStateCallBack mIQrCodeStateCallBack;
    private                 IQrCodeBindCallBack  mIQrCodeBindCallBack;

    /**
     * Built lazily on the first short-URL bind, with redirects turned off, and reused for later
     * binds.
     */
    private OkHttpClient mOkHttpClient;

    /**
     * Extra device fields handed to the captcha dialog. Every doSliderAuth call overwrites them,
     * and relase clears them.
     */
    protected HashMap<String, Object> mVerifactionParamMap = new HashMap<>();
    /**
     * Held weakly so the long-lived singleton does not keep the dialog, and through it the
     * activity, reachable. The dialog callbacks act only while get() still returns the dialog.
     */
    private WeakReference<VerifactionDlg> mDlgRef     = null;
    /**
     * Set by each loginByQrCode call; the success path and non-retry failures of the login
     * observer report here.
     */
    private        ILoginCallBack mLoginCallBack;
    /**
     * Sent as mainAuthMethodName on login, and matched against each entry's type in the initialize
     * response to find the QR entry.
     */
    private static final String   LOGIN_TYPE_QRCODE = "qrcode";
    private IQrCodeConfirmCallBack mIQrCodeConfirmCallBack;
    /**
     * Id parsed by the last bindQrCode call. It is written before the bind request goes out, so
     * the bind success callback can report it.
     */
    private String mQrCodeId = "";
    /**
     * Query marker: a URL that contains it counts as a full URL, and getQrCodeId reads the value
     * that follows it.
     */
    private static final String QRCOIDEID_KEY = "key=";

    private QrCodeManager() {
    }

    /**
     * 懒汉方式单例
     *
     * @return sInstance
     */
    public static QrCodeManager getInstance() {
        if (sInstance == null) {
            // The second check inside the lock keeps two threads that both passed the first check
            // from creating two instances.
            synchronized (QrCodeManager.class) {
                if (sInstance == null) {
                    sInstance = new QrCodeManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Requests initialize with an empty context and the account system. InnerQrCodeInitCallBack
     * then looks up the QR entry for that same account system and passes its id and content to the
     * listener.
     */
    public void getQrCodeContent(String accountSystem, IQrCodeInitCallBack iQrCodeInitCallBack) {
        mIQrCodeInitCallBack = iQrCodeInitCallBack;
        HashMap<String, Object> parmMap = new HashMap<>();
        HashMap<String, String> context = new HashMap<>();
        parmMap.put("context", context);
        parmMap.put("accountSystem", accountSystem);
        RequestBody requestBody = JsonParamsBuilder.buildParams(parmMap);
        BaseObserver<BaseResponse<InitialResult>> initCallobserver = new BaseObserver<>(new InnerQrCodeInitCallBack(accountSystem));
        LoginNetWrokManager.getInstance().getService(LoginApi.class)
                .initialize(requestBody)
                .compose(LoginNetWrokManager.getInstance().applySchedulers(initCallobserver));
    }

    private BaseObserver.CallBack<BaseResponse<QueryQrCodeStateResult>> mQueryQrCodeCallback;
    {
        // Built once per instance and shared by every queryQrCodeState call; which listener it
        // reaches is decided by mIQrCodeStateCallBack at response time.
        mQueryQrCodeCallback = new BaseObserver.CallBack<BaseResponse<QueryQrCodeStateResult>>() {
            @Override
            public void onSuccess(BaseResponse<QueryQrCodeStateResult> t) {
                if (null != mIQrCodeStateCallBack) {
                    // Missing data and success=false both map to -1002; only the second carries
                    // the server's message.
                    if (null != t.data) {
                        if (t.data.success) {
                            mIQrCodeStateCallBack.onSuccess(t.data.state);
                        } else {
                            mIQrCodeStateCallBack.onFailuer(-1002, t.data.message);
                        }
                    } else {
                        mIQrCodeStateCallBack.onFailuer(-1002,"get qrCode state failed");
                    }
                }
            }

            @Override
            public void onFailure(ResponseException exception) {
                if (null != mIQrCodeStateCallBack) {
                    // Network or server errors keep their own errorCode and errorMsg instead of a
                    // local code.
                    mIQrCodeStateCallBack.onFailuer(exception.errorCode, exception.errorMsg);
                }
            }
        };
    }

    /**
     * Only uqKey goes into the request; the resulting state reaches the listener through
     * mQueryQrCodeCallback.
     */
    public void queryQrCodeState(String accountSystem, String uqKey, IQrCodeStateCallBack stateCallBack) {
        mIQrCodeStateCallBack = stateCallBack;
        BaseObserver<BaseResponse<QueryQrCodeStateResult>> queryQroCallobserver = new BaseObserver<>(mQueryQrCodeCallback);
        LoginNetWrokManager.getInstance().getService(LoginApi.class)
                .queryQrCodeState(uqKey)
                .compose(LoginNetWrokManager.getInstance().applySchedulers(queryQroCallobserver));
    }


    public void bindQrCode(String accountSystem, String url, String sessionToken, IQrCodeBindCallBack iQrCodeBindCallBack) {
        mIQrCodeBindCallBack = iQrCodeBindCallBack;
        // Both checks run before anything else. For example, a URL starting with ftp:, or an empty
        // sessionToken, gives -1003 and sends no request.
        if (!isQrcodeUrlAvailable(url) || TextUtils.isEmpty(sessionToken)) {
            if (null != mIQrCodeBindCallBack) {
                mIQrCodeBindCallBack.onFailuer(-1003, "params error");
            }
            return;
        }

        // A URL whose query is ?a=1&key=abc&b=2 contains the marker, so id abc is parsed locally
        // with no extra HTTP call. Any other http(s) URL is treated as a short link and resolved
        // first.
        if (isFullUrl(url)) {
            mQrCodeId = getQrCodeId(url);
            if (TextUtils.isEmpty(mQrCodeId)) {
                if (null != mIQrCodeBindCallBack) {
                    mIQrCodeBindCallBack.onFailuer(-1005, "parse qrcodeId failed");
                }
            } else {
                // Bind body: id is the parsed code id, credentialCode is the session token,
                // credentialType is fixed to SESSION_TOKEN, and context is an empty map. The
                // redirect branch below builds the same body.
                HashMap<String, Object> parmMap = new HashMap<>();
                parmMap.put("id", mQrCodeId);
                parmMap.put("credentialCode", sessionToken);
                HashMap<String, String> context = new HashMap<>();
                parmMap.put("context", context);
                parmMap.put("credentialType", "SESSION_TOKEN");
                parmMap.put("accountSystem", accountSystem);
                RequestBody requestBody = JsonParamsBuilder.buildParams(parmMap);
                BaseObserver<BaseResponse<QrCodeBindResult>> qrCodeBindObserver = new BaseObserver<>(mQrCodeBindCallback);
                LoginNetWrokManager.getInstance().getService(LoginApi.class)
                        .qrCodeBind(requestBody)
                        .compose(LoginNetWrokManager.getInstance().applySchedulers(qrCodeBindObserver));
            }

        } else {
            // short url: resolve the redirect target without following it
            if (null == mOkHttpClient) {
                OkHttpClient.Builder builder = new OkHttpClient.Builder();
                // With redirects off, execute returns the 301/302 response itself, so its Location
                // header can be read instead of OkHttp fetching the target.
                builder.followRedirects(false);
                mOkHttpClient = builder.build();
            }

            Request request = new Request.Builder().url(url).build();
            final Call call = mOkHttpClient.newCall(request);
            // Wraps the blocking call in an Observable that emits it once. subscribeOn(io) runs
            // execute off the main thread, and observeOn delivers the resolved URL back on the
            // main thread.
            Observable.create(new ObservableOnSubscribe<Call>() {
                @Override
                public void subscribe(ObservableEmitter<Call> observableEmitter) throws Exception {
                    observableEmitter.onNext(call);
                }
            }).map(new Function<Call, String>() {
                @Override
                public String apply(Call call) throws Exception {
                    Response response = null;
                    // Blocking call. An IOException here goes to the error consumer below, which
                    // reports -1004.
                    response = call.execute();
                    String redirectUrl = "";
                    int code = response.code();
                    // Only 301 and 302 yield a URL; a status such as 200 leaves the empty string,
                    // which leads to -1004. A missing Location header also ends in -1004, either
                    // through the empty check or through the error consumer.
                    if (code == 301 || code == 302) {
                        redirectUrl = response.header("Location");
                    }
                    // Only the header is needed, so the response is closed without reading its
                    // body, which releases the connection.
                    response.close();
                    return redirectUrl;
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
                @Override
                public void accept(String s) throws Exception {
                    if (TextUtils.isEmpty(s)) {
                        if (null != mIQrCodeBindCallBack) {
                            mIQrCodeBindCallBack.onFailuer(-1004, "get qrCode full url failed");
                        }
                    } else {
                        // The redirect target is not checked for the marker first; without a key=
                        // value, getQrCodeId returns empty and this reports -1005.
                        mQrCodeId = getQrCodeId(s);
                        if (TextUtils.isEmpty(mQrCodeId)) {
                            if (null != mIQrCodeBindCallBack) {
                                mIQrCodeBindCallBack.onFailuer(-1005, "parse qrcodeId failed");
                            }
                        } else {
                            HashMap<String, Object> parmMap = new HashMap<>();
                            parmMap.put("id", mQrCodeId);
                            parmMap.put("credentialCode", sessionToken);
                            HashMap<String, String> context = new HashMap<>();
                            parmMap.put("context", context);
                            parmMap.put("credentialType", "SESSION_TOKEN");
                            parmMap.put("accountSystem", accountSystem);
                            RequestBody requestBody = JsonParamsBuilder.buildParams(parmMap);
                            BaseObserver<BaseResponse<QrCodeBindResult>> qrCodeBindObserver = new BaseObserver<>(mQrCodeBindCallback);
                            LoginNetWrokManager.getInstance().getService(LoginApi.class)
                                    .qrCodeBind(requestBody)
                                    .compose(LoginNetWrokManager.getInstance().applySchedulers(qrCodeBindObserver));
                        }
                    }
                }
            }, new Consumer<Throwable>() {
                // Reached when execute or the mapping throws, so network failures and unresolved
                // redirects share code -1004.
                @Override
                public void accept(Throwable throwable) throws Exception {
                    if (null != mIQrCodeBindCallBack) {
                        mIQrCodeBindCallBack.onFailuer(-1004, "get qrCode full url failed");
                    }
                }
            });

        }

    }

    private boolean isQrcodeUrlAvailable(String url) {
        // Case-sensitive prefix check: an uppercase HTTPS: scheme fails and leads to -1003.
        return !TextUtils.isEmpty(url) && (url.startsWith("http:") || url.startsWith("https:"));
    }

    private boolean isFullUrl(String url) {
        return null != url && url.contains(QRCOIDEID_KEY);
    }

    /**
     * Returns an empty string when the URL has no '?' or the '?' is its first character, or when
     * the query has no key=. Trace for query ?a=1&key=abc&b=2: subStr starts at the '?', key= is
     * found at 5, left is 9, the next & is at 12, so the id is abc. When key= is the last
     * parameter, the value runs to the end of the string.
     */
    private String getQrCodeId(String url) {
        String id = "";
        int b = url.indexOf("?");

        if (b > 0) {
            String subStr = url.substring(b, url.length());
            Log.e(TAG, "subStr=" + subStr);
            if (!TextUtils.isEmpty(subStr)) {
                int index = subStr.indexOf(QRCOIDEID_KEY);
                if (index >= 0) {
                    int left = index + QRCOIDEID_KEY.length();
                    int e = subStr.indexOf("&", left);
                    if (e < 0) {
                        e = subStr.length();
                    }

                    id = subStr.substring(left, e);
                }
            }
        }
        return id;
    }

    private BaseObserver.CallBack<BaseResponse<QrCodeBindResult>> mQrCodeBindCallback;
    {
        // Shared by both bind branches. On success it passes the stored mQrCodeId together with
        // the server state; missing data or success=false gives -1006.
        mQrCodeBindCallback = new BaseObserver.CallBack<BaseResponse<QrCodeBindResult>>() {
            @Override
            public void onSuccess(BaseResponse<QrCodeBindResult> t) {
                if (null != mIQrCodeBindCallBack) {
                    if (null != t.data) {
                        if (t.data.success) {
                            mIQrCodeBindCallBack.onSuccess(mQrCodeId, t.data.state);
                        } else {
                            mIQrCodeBindCallBack.onFailuer(-1006, t.data.message);
                        }
                    } else {
                        mIQrCodeBindCallBack.onFailuer(-1006,"bind qrCode failed");
                    }
                }
            }

            @Override
            public void onFailure(ResponseException exception) {
                if (null != mIQrCodeBindCallBack) {
                    mIQrCodeBindCallBack.onFailuer(exception.errorCode, exception.errorMsg);
                }
            }
        };
    }

    private BaseObserver.CallBack<BaseResponse<QrCodeConfirmResult>> mQrCodeConfirmCallback;

    {
        // Maps confirm results the same way as bind, including code -1006 and the bind failure
        // text.
        mQrCodeConfirmCallback = new BaseObserver.CallBack<BaseResponse<QrCodeConfirmResult>>() {
            @Override
            public void onSuccess(BaseResponse<QrCodeConfirmResult> t) {
                if (null != mIQrCodeConfirmCallBack) {
                    if (null != t.data) {
                        if (t.data.success) {
                            mIQrCodeConfirmCallBack.onSuccess(t.data.state);
                        } else {
                            mIQrCodeConfirmCallBack.onFailuer(-1006, t.data.message);
                        }
                    } else {
                        mIQrCodeConfirmCallBack.onFailuer(-1006, "bind qrCode failed");
                    }
                }
            }

            @Override
            public void onFailure(ResponseException exception) {
                if (null != mIQrCodeConfirmCallBack) {
                    mIQrCodeConfirmCallBack.onFailuer(exception.errorCode, exception.errorMsg);
                }
            }
        };
    }

    /**
     * Sends uqKey as id along with the account system; the outcome reaches the listener through
     * mQrCodeConfirmCallback.
     */
    public void confirmQrCode(String accountSystem, String uqKey, IQrCodeConfirmCallBack qrCodeConfirmCallBack) {
        mIQrCodeConfirmCallBack = qrCodeConfirmCallBack;
        HashMap<String, Object> parmMap = new HashMap<>();
        parmMap.put("id", uqKey);
        HashMap<String, String> context = new HashMap<>();
        parmMap.put("context", context);
        parmMap.put("accountSystem", accountSystem);
        RequestBody requestBody = JsonParamsBuilder.buildParams(parmMap);
        BaseObserver<BaseResponse<QrCodeConfirmResult>> qrcodeConfirmObserver = new BaseObserver<>(mQrCodeConfirmCallback);
        LoginNetWrokManager.getInstance().getService(LoginApi.class)
                .qrCodeConfirm(requestBody)
                .compose(LoginNetWrokManager.getInstance().applySchedulers(qrcodeConfirmObserver));
    }

    /**
     * The credential always carries uqKey as id. The captcha fields are added only when
     * verifactionToken is non-empty, so the first attempt sends none and a retry after the slider
     * sends both.
     */
    public void loginByQrCode(final Activity activity,
                              final String accountSystem,
                              final String uqKey,
                              final String verifactionToken,
                              final ILoginCallBack iLoginCallBack) {
        mLoginCallBack = iLoginCallBack;
        HashMap<String, Object> parmMap = new HashMap<>();
        HashMap<String, String> credential = new HashMap<>();
        credential.put("id", uqKey);
        if (!TextUtils.isEmpty(verifactionToken)) {
            credential.put("captchaToken", verifactionToken);
            // Uses the same getSceneid value as the slider dialog, so the token and scene that are
            // sent belong together.
            credential.put("captchaScene", getSceneid());
        }

        parmMap.put("credential", credential);
        parmMap.put("mainAuthMethodName", LOGIN_TYPE_QRCODE);
        parmMap.put("accountSystem", accountSystem);
        HashMap<String, String> context = new HashMap<>();
        parmMap.put("context", context);
        // Read from config on every call, so a retry after updateLoginTiket picks up the ticket it
        // just stored.
        parmMap.put("loginTicketId", ConfigManagerImp.getInstance().getCfgInfo().loginTicketId);
        RequestBody requestBody = JsonParamsBuilder.buildParams(parmMap);
        BaseObserver<BaseResponse<LoginResult>> loginCallobserver = new BaseObserver<>(new BaseObserver.CallBack<BaseResponse<LoginResult>>() {
            @Override
            public void onSuccess(BaseResponse<LoginResult> t) {
                if (null != mLoginCallBack) {
                    mLoginCallBack.onSuccess(t.data);
                }
            }

            @Override
            public void onFailure(ResponseException exception) {
                // 40002 shows the slider captcha and retries with its token. 40003 refreshes the
                // ticket and retries with the same token. Any other code goes to mLoginCallBack.
                // The retries pass the iLoginCallBack parameter along, and each retry sets it as
                // mLoginCallBack again.
                if (exception.errorCode == 40002) {
                    doSliderAuth( activity,  accountSystem,  uqKey,  iLoginCallBack);
                } else if (exception.errorCode == 40003) {
                    updateLoginTiket(activity, accountSystem, uqKey, verifactionToken,iLoginCallBack);
                } else {
                    if (null != mLoginCallBack) {
                        mLoginCallBack.onFailuer(exception.errorCode, exception.errorMsg);
                    }
                }
            }
        });
        LoginNetWrokManager.getInstance().getService(LoginApi.class)
                .login(requestBody)
                .compose(LoginNetWrokManager.getInstance().applySchedulers(loginCallobserver));
    }

    /**
     * Calls initialize to get a fresh ticket. A non-empty loginTicketId is saved to config before
     * loginByQrCode runs again, because the retry reads the ticket from config. An empty response
     * gives -1007 on the parameter listener.
     */
    private void updateLoginTiket(final Activity activity, final String accountSystem,
                                  final String uqKey, final String verifactionToken,
                                  final ILoginCallBack iLoginCallBack) {
        HashMap<String, Object> parmMap = new HashMap<>();
        HashMap<String, String> context = new HashMap<>();
        parmMap.put("context", context);
        parmMap.put("accountSystem", accountSystem);
        RequestBody requestBody = JsonParamsBuilder.buildParams(parmMap);
        BaseObserver<BaseResponse<InitialResult>> initCallobserver = new BaseObserver<>(new BaseObserver.CallBack<BaseResponse<InitialResult>>() {
            @Override
            public void onSuccess(BaseResponse<InitialResult> t) {
                if (null != t && null != t.data && !TextUtils.isEmpty(t.data.loginTicketId)) {
                    ConfigManagerImp.getInstance().getCfgInfo().loginTicketId = t.data.loginTicketId;
                    loginByQrCode(activity,  accountSystem,  uqKey,  verifactionToken,  iLoginCallBack);
                } else {
                    if (null != iLoginCallBack) {
                        iLoginCallBack.onFailuer(-1007, "update loginTicket failed");
                    }
                }
            }

            @Override
            public void onFailure(ResponseException exception) {
                if (null != iLoginCallBack) {
                    iLoginCallBack.onFailuer(exception.errorCode, exception.errorMsg);
                }
            }
        });
        LoginNetWrokManager.getInstance().getService(LoginApi.class)
                .initialize(requestBody)
                .compose(LoginNetWrokManager.getInstance().applySchedulers(initCallobserver));
    }

    private void doSliderAuth(final Activity activity, final String accountSystem, final String uqKey, final ILoginCallBack iLoginCallBack) {
        // With no usable activity it returns without calling the login listener, so that login
        // attempt gets no result.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        String  sceneid = getSceneid();
        // isOnlineEnv chooses the production or the test captcha host; the page URL and the
        // endpoint follow the same choice.
        String verficationUrl = isOnlineEnv() ? "http://captcha.example/view/h5" : "http://test3-captcha.example/view/h5";
        String endPoint = isOnlineEnv() ? "http://captcha.example" : "http://test3-captcha.example";
        // Device fields are written into the shared map each time, overwriting values from an
        // earlier dialog.
        mVerifactionParamMap.put("phone", "");
        mVerifactionParamMap.put("appVersion", AppUtil.getAppVersionName(activity));
        mVerifactionParamMap.put("bundleIdentifier", AppUtil.getAppPkgName(activity));
        mVerifactionParamMap.put("os", "Android");
        mVerifactionParamMap.put("osVersion", Build.VERSION.RELEASE);

        HashMap<String, Object> objectMap = new HashMap<>();
        objectMap.put("url", verficationUrl);
        objectMap.put("endPoint", endPoint);
        objectMap.put("bgColor", "transparent");
        objectMap.put("sceneId", sceneid);
        objectMap.put("verifactionParamMap", mVerifactionParamMap);

        VerifactionDlg verifactionDlg = new VerifactionDlg(activity, objectMap, false, new SimpleVerificationViewCallBack() {
            @Override
            public void loadFailed(int code) {
                if (mDlgRef != null && mDlgRef.get() != null) {
                    mDlgRef.get().cancle();
                }
            }

            @Override
            public void verificationCode(String token) {
                if (mDlgRef != null && mDlgRef.get() != null) {
                    // A retry happens only while the dialog is still referenced. The token becomes
                    // verifactionToken, so the new login request carries the captcha fields.
                    loginByQrCode(activity,  accountSystem,  uqKey,  token,  iLoginCallBack);
                }

            }

            @Override
            public void userCloseAction() {
                if (mDlgRef != null && mDlgRef.get() != null) {
                    mDlgRef.get().cancle();
                }
            }
        });
        // The local verifactionDlg still holds the dialog strongly at this point, so get() on the
        // next line returns it.
        mDlgRef = new WeakReference<>(verifactionDlg);
        mDlgRef.get().show();
    }

    private boolean isOnlineEnv(){
        LoginParam loginParams = ConfigManagerImp.getInstance().getInitParam();
        // Online unless init params exist with a server env other than 1; for example, env 2
        // selects the test host.
        return  loginParams == null || loginParams.getServerEnv() == 1;
    }

    /**
     * Uses the configured verification scene id and falls back to a fixed default when there are
     * no init params or the id is empty.
     */
    private String getSceneid(){
        String scendeid = "";
        if (ConfigManagerImp.getInstance().getInitParam() != null){
            scendeid = ConfigManagerImp.getInstance().getInitParam().getVerifactionSceneId();
        }

        if (TextUtils.isEmpty(scendeid)){
            scendeid = "fengkongzhuce";
        }
        return scendeid;
    }


    /**
     * Handles the initialize response for getQrCodeContent, keyed by the account system it was
     * created with.
     */
    private class InnerQrCodeInitCallBack implements BaseObserver.CallBack<BaseResponse<InitialResult>> {
        private String mAccountSystem;

        public InnerQrCodeInitCallBack(String accountSystem) {
            mAccountSystem = accountSystem;
            // A null account system becomes empty, so the lookup key below is never null.
            if (TextUtils.isEmpty(mAccountSystem)) {
                mAccountSystem = "";
            }
        }

        @Override
        public void onSuccess(BaseResponse<InitialResult> t) {
            if (null != mIQrCodeInitCallBack) {
                if (null != t.data && null != t.data.authenticationMethods) {
                    // The loop stops at the first entry whose type is qrcode; later entries of
                    // that type are ignored.
                    List<LoginType> loginTypes = t.data.authenticationMethods.get(mAccountSystem);
                    String id = "";
                    String content = "";
                    if (null != loginTypes && loginTypes.size() > 0) {
                        for (int i = 0; i < loginTypes.size(); i++) {
                            if (LOGIN_TYPE_QRCODE.equals(loginTypes.get(i).type)) {
                                id = loginTypes.get(i).initialOptions.id;
                                content = loginTypes.get(i).initialOptions.qrCodeContent;
                                break;
                            }
                        }
                    }

                    // When no qrcode entry is found, this still reports success, with an empty id
                    // and empty content. The new ticket is saved before the listener runs, so a
                    // login started synchronously inside it sends the new ticket.
                    if (!TextUtils.isEmpty(t.data.loginTicketId)) {
                        ConfigManagerImp.getInstance().getCfgInfo().loginTicketId = t.data.loginTicketId;
                    }
                    mIQrCodeInitCallBack.onSuccess(id, content);
                } else {
                    // Reached when data or authenticationMethods is null; in that case the ticket
                    // is not saved either.
                    mIQrCodeInitCallBack.onFailuer(-1001,"get qrCode failed");
                }
            }
        }

        @Override
        public void onFailure(ResponseException exception) {
            if (null != mIQrCodeInitCallBack) {
                mIQrCodeInitCallBack.onFailuer(exception.errorCode, exception.errorMsg);
            }
        }
    }

    /**
     * Cancels the captcha dialog if it is still reachable, clears the weak reference and empties
     * the shared param map. Listener fields, mQrCodeId and the stored ticket are left as they are.
     */
    public void relase(){
        if (mDlgRef != null && mDlgRef.get() != null) {
            mDlgRef.get().cancle();
            mDlgRef.clear();
        }

        if (mVerifactionParamMap != null) {
            mVerifactionParamMap.clear();
        }
    }
}
