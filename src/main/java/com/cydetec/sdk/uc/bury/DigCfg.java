/*
 * Collects the constants shared by the analytics code: the product and page ids stamped on every
 * item, the ssid lifetime, the keys used in event maps and action JSON, and the event ids that
 * UCDataBuryImp sends.
 */
package com.cydetec.sdk.uc.bury;

public class DigCfg {

    // 统一产品ID
    public static final String PID = "jcptzx_app_loginsdk";

    // 消息链ssid的有效时间
    public static final long SSID_AVAILABLE_TIME = 30 * 1000;

    // 统一的埋点 pageID
    public static final String DEFUALT_PAGE_ID = "uc_app_common";

    // 统一的Key
    public static final String KEY_EVENT = "event";
    /**
     * Key in the caller's map whose value becomes the item's event id; DataBuryImp uses "" when
     * the key is missing.
     */
    public static final String KEY_EVT = "evt";
    /**
     * Key whose value is a JSON object in string form; DataBuryImp parses it into the item's
     * action.
     */
    public static final String KEY_ACTION_STR = "action_str";
    /**
     * login_type, onelogin_type, third_login_type and login_fail are keys inside that action JSON,
     * each holding the single argument of its event.
     */
    public static final String LOGIN_TYPE = "login_type";
    public static final String ONELOGIN_TYPE = "onelogin_type";
    /**
     * Added to every action object that lacks it, holding the SDK version name.
     */
    public static final String KEY_SDK_VERSION = "sdkVersion";
    public static final String THIRD_LOGIN_TYPE = "third_login_type";

    public static final String LOGIN_FAIL = "login_fail"; //登录失败

    /**
     * Interface fields are implicitly public static final; these strings go into the evt key
     * unchanged.
     */
    public interface EventId {
        String PHONE_SMS_LOGIN_SHOW = "39155"; // 验证码登录页面展示
        String ACCOUNT_LOGIN_SHOW = "39157"; // 账号登录页展示
        String BIND_PHONE_SHOW = "39159"; // 绑定手机号页面展示
        String REGISTER_SHOW = "39160"; //注册页面展示
        String ONELOGIN_SHOW = "39161"; // 一键登录页展示
        String ONELOGIN_QUIT_BY_USER = "39162"; // 一键登录用户手动退出
        String ONELOGIN_OTHER_LOGIN_CLICK = "39163"; // 一键登录页点击其他登录按钮
        String ONELOGIN_AUTH_LOGIN_ICON_CLICK = "39164"; // 一键登录页点击第三方登录图标


        String LOGIN_BTN_CLICK = "38488";// 登录页按钮点击
        String ONE_KEY_LOGIN_BTN_CLICK = "38498";// 一键登录按钮点击
        String FORGET_PWD_BTN_CLICK = "38497";// 忘记密码按钮点击
        String LOGIN_FAILED = "38501";// 登录失败

        String VERIFACTION_VIEW_DISPLAY = "38500"; // 通用验证框展示

        String ACCOUNT_PWD_LOGIN_SUCCESS = "47015"; //账户密码登录成功
        String SMS_GET_SUCCESS = "47017"; // 获取验证码成功
        String PHONE_CODE_LOGIN_SUCCESS = "47018"; //验证码登录成功
        String THIRD_LOGIN_SUCCESS = "47020"; // 三方登录成功
        String AUTH_CAPTCHA_SUCCESS = "47021"; // 设备数量超限，验证验证码登录成功
    }


}
