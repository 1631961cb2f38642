/*
 * Singleton front of the unified login SDK. init wires the application and login parameters into
 * the context holder, the config manager and data bury, and each other method forwards to the
 * Login singleton.
 */
package com.cydetec.sdk.uc;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.cydetec.sdk.uc.bury.UCDataBuryImp;
import com.cydetec.sdk.uc.config.ConfigManagerImp;
import com.cydetec.sdk.uc.core.ILogOutCallBack;
import com.cydetec.sdk.uc.core.ILoginCallBack;
import com.cydetec.sdk.uc.core.IPasswordCallBack;
import com.cydetec.sdk.uc.core.Login;
import com.cydetec.sdk.uc.params.LoginParam;
import com.cydetec.sdk.uc.params.PasswrodParam;
import com.cydetec.sdk.uc.util.ContextHolder;

/**
 * 统一登录 SDK 入口
 */
public class BkLogin {
    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static final BkLogin sInstance = new BkLogin();

    public static BkLogin getInstance() {
        return sInstance;
    }

    /**
     * Sets up three singletons in turn: first the context holder, then config, then data bury. The
     * same application or param is passed to each of them.
     */
    public void init(Application application, LoginParam param) {
        ContextHolder.init(application);
        ConfigManagerImp.getInstance().init(param);
        UCDataBuryImp.getInstance().init(application, param);
    }

    public void logIn(Activity activity, ILoginCallBack callBack) {
        Login.getInstance().logIn(activity, callBack);
    }

    public void logOut(Context context, String ticket, ILogOutCallBack callBack) {
        Login.getInstance().logOut(ticket, callBack);
    }

    /**
     * Unlike logOut, this call passes the context on to Login together with the param and
     * callback.
     */
    public void modifyPassword(Context context, PasswrodParam param, IPasswordCallBack callBack) {
        Login.getInstance().modifyPassword(context, param, callBack);
    }

    public void quitLoginPage() {
        Login.getInstance().quitLoginPage();
    }
}
