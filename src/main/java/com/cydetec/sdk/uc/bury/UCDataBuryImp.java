/*
 * Turns login-screen events into small string maps and hands them to the DataBuryImp singleton,
 * which queues and uploads them. After init with a non-null param, every event method builds a
 * fresh map with the event id under evt and calls sendDataDelay. Events that carry an argument add
 * it as a one-key JSON string under action_str. Before init, after release, or when init got a
 * null param, each method does nothing.
 */
package com.cydetec.sdk.uc.bury;

import android.content.Context;
import android.text.TextUtils;

import com.cydetec.sdk.uc.network.exception.ResponseException;
import com.cydetec.sdk.uc.params.LoginParam;

import java.util.HashMap;

import org.json.JSONObject;

public class UCDataBuryImp implements IUCDataBury {
    private static volatile UCDataBuryImp sInstance;

    private IDataBury mDataBury;

    /**
     * Double-checked locking on the volatile field; all callers share one instance.
     */
    public static UCDataBuryImp getInstance() {
        if (sInstance == null) {
            synchronized (UCDataBuryImp.class) {
                if (sInstance == null) {
                    sInstance = new UCDataBuryImp();
                }
            }
        }
        return sInstance;
    }

    private void UCDataBuryImp() {
    }

    @Override
    public void init(Context context, LoginParam param) {
        // A null param leaves mDataBury null, so every event method returns without recording.
        // With a param, DataBuryImp may still refuse to start when no dig server is set, and it
        // then drops the events passed to it.
        if (param != null) {
            mDataBury = DataBuryImp.getInstance();
            mDataBury.init(context, param);
        }
    }

    @Override
    public void release() {
        if (mDataBury != null) {
            // Nulling after release turns later event calls into no-ops until init runs again.
            mDataBury.release();
            mDataBury = null;
        }
    }

    @Override
    public void accountPwdLoginSuccess() {
        if (mDataBury != null) {
            HashMap<String, String> dataMap = new HashMap<>();
            dataMap.put(DigCfg.KEY_EVT, DigCfg.EventId.ACCOUNT_PWD_LOGIN_SUCCESS); //账户密码登陆成功事件EventId
            // Every event in this class goes through the delayed-send path; none uses saveData.
            mDataBury.sendDataDelay(dataMap);
        }
    }

    @Override
    public void smsGetSuccess() {
        if (mDataBury != null) {
            HashMap<String, String> dataMap = new HashMap<>();
            dataMap.put(DigCfg.KEY_EVT, DigCfg.EventId.SMS_GET_SUCCESS); //获取验证码成功事件EventId
            mDataBury.sendDataDelay(dataMap);
        }
    }

    @Override
    public void phoneCodeLoginSuccess() {
        if (mDataBury != null) {
            HashMap<String, String> dataMap = new HashMap<>();
            dataMap.put(DigCfg.KEY_EVT, DigCfg.EventId.PHONE_CODE_LOGIN_SUCCESS); //验证码登陆成功事件
            mDataBury.sendDataDelay(dataMap);
        }
    }

    @Override
    public void thirdLoginSuccess() {
        if (mDataBury != null) {
            HashMap<String, String> dataMap = new HashMap<>();
            dataMap.put(DigCfg.KEY_EVT, DigCfg.EventId.THIRD_LOGIN_SUCCESS); //第三方登陆成功事件EventId
            mDataBury.sendDataDelay(dataMap);
        }
    }

    @Override
    public void authCaptchaSuccess() {
        if (mDataBury != null) {
            HashMap<String, String> dataMap = new HashMap<>();
            dataMap.put(DigCfg.KEY_EVT, DigCfg.EventId.AUTH_CAPTCHA_SUCCESS); //设备超过登陆限制数量，验证后登陆
            mDataBury.sendDataDelay(dataMap);
        }
    }

    @Override
    public void loginBtnClick(String loginType) {
        if (mDataBury != null) {
            HashMap<String, String> dataMap = new HashMap<>();
            dataMap.put(DigCfg.KEY_EVT, DigCfg.EventId.LOGIN_BTN_CLICK); //登陆按钮点击事件EventId
            try {
                JSONObject jsonObject = new JSONObject();
                // org.json removes a key whose value is put as null, so a null loginType yields
                // action_str "{}". DataBuryImp then fills that object with only sdkVersion.
                jsonObject.put(DigCfg.LOGIN_TYPE, loginType);
                dataMap.put(DigCfg.KEY_ACTION_STR, jsonObject.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            mDataBury.sendDataDelay(dataMap);
        }

    }

    @Override
    public void onVerifyDlgShow() {
        if (mDataBury != null) {
            HashMap<String, String> dataMap = new HashMap<>();
            dataMap.put(DigCfg.KEY_EVT, DigCfg.EventId.VERIFACTION_VIEW_DISPLAY); //验证框出现事件EventId
            mDataBury.sendDataDelay(dataMap);
        }
    }

    @Override
    public void oneKeyLoginBtnClick(String operator) {
        if (mDataBury != null) {
            HashMap<String, String> dataMap = new HashMap<>();
            dataMap.put(DigCfg.KEY_EVT, DigCfg.EventId.ONE_KEY_LOGIN_BTN_CLICK); //一键登陆按钮点击事件EventId
            try {
                JSONObject jsonObject = new JSONObject();
                // The operator name goes under onelogin_type; a null operator leaves the action
                // JSON empty, as in loginBtnClick.
                jsonObject.put(DigCfg.ONELOGIN_TYPE, operator);
                dataMap.put(DigCfg.KEY_ACTION_STR, jsonObject.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            mDataBury.sendDataDelay(dataMap);
        }
    }

    @Override
    public void forgetPwdBtnClick() {
        if (mDataBury != null) {
            HashMap<String, String> dataMap = new HashMap<>();
            dataMap.put(DigCfg.KEY_EVT, DigCfg.EventId.FORGET_PWD_BTN_CLICK); //忘记密码按钮点击事件EventId
            mDataBury.sendDataDelay(dataMap);
        }
    }

    @Override
    public void loginFailed(ResponseException e) {
        // Needs both an active recorder and an exception; otherwise nothing is recorded.
        if(mDataBury == null || e == null){
            return;
        }
        // 这些错误码不计入登录失败
        if (20001 == e.errorCode || 40005 == e.errorCode
                || 40002 == e.errorCode || 40003 == e.errorCode) {
            return;
        }
        if (mDataBury != null && e != null) {
            HashMap<String, String> dataMap = new HashMap<>();
            dataMap.put(DigCfg.KEY_EVT, DigCfg.EventId.LOGIN_FAILED); //登陆失败事件EventId
            try {
                String errorMsg = e.errorMsg;
                // A null or empty message is sent as "", so the login_fail key is always present.
                if(TextUtils.isEmpty(errorMsg)){
                    errorMsg = "";
                }
                JSONObject jsonObject = new JSONObject();
                jsonObject.put(DigCfg.LOGIN_FAIL, errorMsg);
                dataMap.put(DigCfg.KEY_ACTION_STR, jsonObject.toString());
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            mDataBury.sendDataDelay(dataMap);

        }

    }

    @Override
    public void accountLoginShow() {
        if (mDataBury != null) {
            HashMap<String, String> dataMap = new HashMap<>();
            dataMap.put(DigCfg.KEY_EVT, DigCfg.EventId.ACCOUNT_LOGIN_SHOW); //账号登录页展示事件EventId
            mDataBury.sendDataDelay(dataMap);
        }
    }

    @Override
    public void phoneLoginShow() {
        if (mDataBury != null) {
            HashMap<String, String> dataMap = new HashMap<>();
            dataMap.put(DigCfg.KEY_EVT, DigCfg.EventId.PHONE_SMS_LOGIN_SHOW); //验证码登录页面展示
            mDataBury.sendDataDelay(dataMap);
        }
    }

    @Override
    public void bindPhoneShow() {
        if (mDataBury != null) {
            HashMap<String, String> dataMap = new HashMap<>();
            dataMap.put(DigCfg.KEY_EVT, DigCfg.EventId.BIND_PHONE_SHOW); //绑定手机号页面展示
            mDataBury.sendDataDelay(dataMap);
        }
    }

    @Override
    public void registerShow() {
        if (mDataBury != null) {
            HashMap<String, String> dataMap = new HashMap<>();
            dataMap.put(DigCfg.KEY_EVT, DigCfg.EventId.REGISTER_SHOW); //注册页面展示
            mDataBury.sendDataDelay(dataMap);
        }
    }

    @Override
    public void oneLoginShow() {
        if (mDataBury != null) {
            HashMap<String, String> dataMap = new HashMap<>();
            dataMap.put(DigCfg.KEY_EVT, DigCfg.EventId.ONELOGIN_SHOW); //一键登录页展示
            mDataBury.sendDataDelay(dataMap);
        }
    }

    @Override
    public void oneLoginQuitByUser() {
        if (mDataBury != null) {
            HashMap<String, String> dataMap = new HashMap<>();
            dataMap.put(DigCfg.KEY_EVT, DigCfg.EventId.ONELOGIN_QUIT_BY_USER); //一键登录用户手动退出
            mDataBury.sendDataDelay(dataMap);
        }
    }

    @Override
    public void oneLoginOtherLoginClick() {
        if (mDataBury != null) {
            HashMap<String, String> dataMap = new HashMap<>();
            dataMap.put(DigCfg.KEY_EVT, DigCfg.EventId.ONELOGIN_OTHER_LOGIN_CLICK); //一键登录页点击其他登录按钮
            mDataBury.sendDataDelay(dataMap);
        }
    }

    @Override
    public void thirdLoginIconClick(String thirdLoginType) {
        if (mDataBury != null) {
            HashMap<String, String> dataMap = new HashMap<>();
            // Uses the one-key-login page icon event id, with the chosen type under
            // third_login_type.
            dataMap.put(DigCfg.KEY_EVT, DigCfg.EventId.ONELOGIN_AUTH_LOGIN_ICON_CLICK); //一键登录页点击第三方登录图标
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put(DigCfg.THIRD_LOGIN_TYPE, thirdLoginType);
                dataMap.put(DigCfg.KEY_ACTION_STR, jsonObject.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            mDataBury.sendDataDelay(dataMap);
        }
    }

}
