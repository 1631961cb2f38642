/*
 * Singleton that drives the login and password flows and tracks the open login pages. logIn asks
 * the server to initialize, stores the reply in ConfigManagerImp and routes to the login page. The
 * pages then report back through noticeLoginSuccess, noticePasswordSuccess and the onPage
 * callbacks. When the last tracked page finishes, any pending callback that has not succeeded is
 * told of a cancel, unless quitLoginPage cleared the callbacks first. One instance holds all this
 * state, so a new logIn replaces the previous callback.
 */
package com.cydetec.sdk.uc.core;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.cydetec.sdk.uc.beans.InitialResult;
import com.cydetec.sdk.uc.beans.LoginResult;
import com.cydetec.sdk.uc.beans.PasswordResult;
import com.cydetec.sdk.uc.config.ConfigManagerImp;
import com.cydetec.sdk.uc.network.apis.LoginApi;
import com.cydetec.sdk.uc.network.apis.LoginNetWrokManager;
import com.cydetec.sdk.uc.network.base.BaseResponse;
import com.cydetec.sdk.uc.network.exception.ResponseException;
import com.cydetec.sdk.uc.network.observer.BaseObserver;
import com.cydetec.sdk.uc.network.utils.JsonParamsBuilder;
import com.cydetec.sdk.uc.params.LoginParam;
import com.cydetec.sdk.uc.params.PasswrodParam;
import com.cydetec.sdk.uc.router.LoginRouterImp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The login flow: fetches a login ticket and the server's config, opens the login page, reports
 * success or cancel to the host's callback and closes the pages when the host is done; the same for
 * the password page.
 */
public class Login implements ILogin {
    private static final Login sInstance = new Login();

    private ILoginCallBack mCallBack;
    private IPasswordCallBack mPasswordCallBack;
    /**
     * Set by noticeLoginSuccess and reset by logIn; it stops onPageFinish from reporting a cancel
     * after success.
     */
    private boolean mLoginSuccess;
    /**
     * Pages registered through onPageCreate; the flow counts as closed once this becomes empty.
     */
    private final List<Activity> mPages = new ArrayList<>();

    public static Login getInstance() {
        return sInstance;
    }

    public void logIn(final Activity activity, ILoginCallBack callBack) {
        mCallBack = callBack;
        // Reset so that a success from an earlier flow cannot suppress this flow's cancel.
        mLoginSuccess = false;
        HashMap<String, Object> params = new HashMap<>();
        params.put("context", new HashMap<>());
        params.put("accountSystem", "");
        BaseObserver<BaseResponse<InitialResult>> observer = new BaseObserver<>(new BaseObserver.CallBack<BaseResponse<InitialResult>>() {
            @Override
            public void onSuccess(BaseResponse<InitialResult> response) {
                // If the reply has no data, the page still opens, using whatever config an earlier
                // updateCfg left.
                if (response.data != null) {
                    ConfigManagerImp.getInstance().updateCfg(response.data);
                }
                Bundle bundle = new Bundle();
                bundle.putString("fragment_id", "fragment_user_login");
                // With no init params, the back button stays visible.
                bundle.putBoolean("hide_back_btn", getInitParam() != null && getInitParam().isHiddeBackBtn());
                LoginRouterImp.getInstance().turnToPage(activity, "activity_gloabel_login", bundle);
            }

            @Override
            public void onFailure(ResponseException e) {
                // A failed initialize opens no page, so only onFailuer is reported, never a
                // cancel.
                if (mCallBack != null) {
                    mCallBack.onFailuer(e.errorCode, e.errorMsg);
                }
            }
        });
        // Composing applySchedulers subscribes the observer, which starts the request; replies
        // arrive on the main thread.
        LoginNetWrokManager.getInstance().getService(LoginApi.class)
                .initialize(JsonParamsBuilder.buildParams(params))
                .compose(LoginNetWrokManager.getInstance().applySchedulers(observer));
    }

    /**
     * Independent of the page state. callBack must be non-null, since both outcomes call it
     * directly.
     */
    public void logOut(String ticket, final ILogOutCallBack callBack) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("ticket", ticket);
        BaseObserver<BaseResponse<Object>> observer = new BaseObserver<>(new BaseObserver.CallBack<BaseResponse<Object>>() {
            @Override
            public void onSuccess(BaseResponse<Object> response) {
                callBack.onSuccess();
            }

            @Override
            public void onFailure(ResponseException e) {
                callBack.onFailuer(e.errorCode, e.errorMsg);
            }
        });
        LoginNetWrokManager.getInstance().getService(LoginApi.class)
                .logout(JsonParamsBuilder.buildParams(params))
                .compose(LoginNetWrokManager.getInstance().applySchedulers(observer));
    }

    public void modifyPassword(Context context, PasswrodParam param, IPasswordCallBack callBack) {
        Bundle bundle = new Bundle();
        bundle.putString("fragment_id", "fragment_user_find_pwd");
        bundle.putInt("pwd_modify_type", param.type);
        bundle.putString("pwd_modify_account", param.account);
        bundle.putString("pwd_modify_accountsys", param.accountSystem);
        // Stored before routing, so it is in place for noticePasswordSuccess or onPageFinish once
        // the page runs.
        mPasswordCallBack = callBack;
        // When the router refuses the page, the callback is dropped and told at once that it was
        // cancelled.
        if (!LoginRouterImp.getInstance().turnToPage(context, "activity_gloabel_login", bundle)) {
            mPasswordCallBack = null;
            callBack.onCancle();
        }
    }

    public void noticePasswordSuccess(PasswordResult result) {
        IPasswordCallBack callBack = mPasswordCallBack;
        // Cleared before calling out, so a later onPageFinish cannot also report a cancel.
        mPasswordCallBack = null;
        if (callBack != null) {
            callBack.onSuccess(result);
        }
    }

    /**
     * The host is done with login: closes every login page without reporting a cancel.
     */
    public void quitLoginPage() {
        // Clearing both callbacks first means that any onPageFinish calls made while the pages
        // close find nothing to cancel.
        mCallBack = null;
        mPasswordCallBack = null;
        // Iterates over a copy, because pages may remove themselves from mPages while closing.
        for (Activity page : new ArrayList<>(mPages)) {
            page.finish();
        }
    }

    public void onPageCreate(Activity page) {
        mPages.add(page);
    }

    /**
     * A login page is closing; when it was the last one, a pending password change and a login
     * that did not succeed were cancelled.
     */
    public void onPageFinish(Activity page) {
        // Returns for an untracked page, such as one already removed by onPageDestroy, and while
        // other pages remain. Example: with two pages open, the first finish leaves one page and
        // returns; the second empties the list and goes on.
        if (!mPages.remove(page) || !mPages.isEmpty()) {
            return;
        }
        IPasswordCallBack passwordCallBack = mPasswordCallBack;
        mPasswordCallBack = null;
        if (passwordCallBack != null) {
            passwordCallBack.onCancle();
        }
        // No cancel after a success, or when no login callback is pending.
        if (mLoginSuccess || mCallBack == null) {
            return;
        }
        ILoginCallBack callBack = mCallBack;
        mCallBack = null;
        callBack.onCancle();
    }

    public void onPageDestroy(Activity page) {
        // For a page already removed by onPageFinish this does nothing; otherwise it stops the
        // page from counting as open.
        mPages.remove(page);
    }

    @Override
    public void noticeLoginSuccess(LoginResult result) {
        mLoginSuccess = true;
        // mCallBack is kept, so closing the pages later relies on mLoginSuccess to skip the
        // cancel.
        if (mCallBack != null) {
            mCallBack.onSuccess(result);
        }
    }

    @Override
    public boolean isDebug() {
        return getInitParam() != null && getInitParam().isLogEnable();
    }

    @Override
    public boolean isOnlineEvn() {
        // Without init params the online environment is assumed; any serverEnv other than 1 counts
        // as test.
        return getInitParam() == null || getInitParam().getServerEnv() == 1;
    }

    private LoginParam getInitParam() {
        return ConfigManagerImp.getInstance().getInitParam();
    }
}
