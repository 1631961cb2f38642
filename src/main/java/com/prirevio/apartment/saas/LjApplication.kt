/*
 * Sets up the app-wide singleton and, on request, the SDKs of the main process. attachBaseContext
 * records cold start and installs performance hooks, and onCreate only publishes the instance.
 * initConfigs must then be called to register lifecycle callbacks and start the wallet, common and
 * log, push, and IM SDKs in that order. IM login and push subscription resume only for a stored
 * user with a non-empty token. BaseUrlUtil.isDebug picks the wallet and IM environments, while
 * BaseUrlUtil.isOnline picks the push uri and app key.
 */
package com.prirevio.apartment.saas

import android.app.Application
import android.content.Context
import android.text.TextUtils
import android.util.Log

import com.prirevio.apartment.saas.base.ApartmentLifecycleCallback
import com.prirevio.apartment.saas.base.Initialization
import com.prirevio.apartment.saas.base.UserInfo
import com.prirevio.apartment.saas.base.UserInfoUtil
import com.prirevio.apartment.saas.im.ChatIChatTitleBarSettingsDependency
import com.prirevio.apartment.saas.im.ChatUiBusinessDependencyImpl
import com.prirevio.apartment.saas.im.ChatUiSdkDependencyImpl
import com.prirevio.apartment.saas.im.PushSdkDependencyImpl
import com.prirevio.apartment.saas.net.BaseUrlUtil
import com.prirevio.apartment.saas.util.DebugEnv
import com.prirevio.apartment.saas.util.MatrixInfoUtil
import com.bkjf.walletsdk.common.config.BKJFWalletConfig
import com.bkjf.walletsdk.common.config.BKJFWalletManager
import com.ke.httpserver.upload.LJQPackageUtil
import com.cydetec.common.log.LogSdk
import com.cydetec.common.log.dependency.LogDependency
import com.cydetec.common.utils.CommonSdk
import com.cydetec.common.utils.device.DeviceUtil
import com.cydetec.common.utils.init.CommonSdkDependency
import com.cydetec.common.utils.system.AppUtil
import com.cydetec.sdk.IM
import com.cydetec.sdk.chatui.init.ChatUiSdk
import com.cydetec.sdk.im.bean.LoginInvalidInfo
import com.cydetec.sdk.im.itf.LoginSignatureListener
import com.cydetec.sdk.im.param.IMParam
import com.cydetec.sdk.im.param.OauthInfo
import com.cydetec.sdk.push.PushManager
import com.cydetec.sdk.push.log.ILogDependency
import com.cydetec.sdk.push.param.PushParam
import com.cydetec.sdk.uc.util.LogUtil
import com.cydetec.sdk.uc.util.ToastUtil

import shell.com.performanceprofiler.coldStart.ColdStartRecorder
import shell.com.performanceprofiler.core.APMManager

class LjApplication : Application() {

    /**
     * Cached process name, filled lazily by isMainProcess and null until its first call.
     */
    private var PROCESS_NAME: String? = null
    /**
     * Process name handed to IM initCoreProcess in openIMSDK.
     */
    val LOG_PROCESS_NAME = ":coreservice"
    val GUANGSHA_APP_ID = "YOUR_GUANGSHA_APP_ID"
    val GUANGSHA_APP_KEY_TEST = "YOUR_GUANGSHA_APP_KEY_TEST"
    val GUANGSHA_APP_KEY_PRODUCT = "YOUR_GUANGSHA_APP_KEY_PRODUCT"
    /**
     * Set to true only after a complete main-process initConfigs run, so calls in other processes
     * find it null and repeat the process check each time.
     */
    var alreadyInit: Boolean? = null

    companion object Instance {
        /**
         * Assigned in onCreate, so reading it earlier throws UninitializedPropertyAccessException;
         * Java callers reach the getter as instance().
         */
        @get:JvmName("instance") lateinit var instance: LjApplication
        fun getInstance() = instance
    }

    override fun attachBaseContext(base: Context) {
        ColdStartRecorder.recordAppAttach()
        super.attachBaseContext(base)
        // Runs after super.attachBaseContext because getPackageName needs the attached base
        // context.
        LJQPackageUtil.setPackageName(this@LjApplication, getPackageName())
        APMManager.singleton.initHooker()
    }

    override fun onCreate() {
        super.onCreate()
        // No SDK starts here, and initConfigs depends on this assignment because it passes
        // instance to isMainProcess.
        instance = this@LjApplication
    }

    fun initConfigs() {
        // Guards against a second initialization in the same process.
        if (alreadyInit == true) return

        Log.i("Log_wang", "json:" + "initConfigs")


        // A process whose name differs from the package name, such as one ending in
        // ":coreservice", skips all setup.
        if (isMainProcess(instance)) {
            ColdStartRecorder.recordAppOnCreate()
            registerActivityLifecycleCallbacks(ApartmentLifecycleCallback.getInstance())
            Initialization.init(this)
            //初始化钱包
            initWalletConfig()
            //初始化SDK
            initImCommonSDK()
            //初始化IM和推送
            initImAndPush()
            // Set only after every step returns, so if one throws, the next call retries all of
            // them.
            alreadyInit = true
        }
    }


    private fun initWalletConfig() {
        //初始化钱包
        val mWalletConfig: BKJFWalletConfig = BKJFWalletConfig.Builder(this)
            .enableShowLog(DebugEnv.isDebug())
            .enableWebViewDebug(DebugEnv.isDebug())
            .chooseEnv(
                if (BaseUrlUtil.isDebug) BKJFWalletConfig.ENVIRONMENT.TEST else BKJFWalletConfig.ENVIRONMENT.PRODUCT
            )
            .statusBarWhiteColor()
            .setWeChatPayAppId(getWXAppId())
            .build()
        // The wallet environment follows BaseUrlUtil.isDebug, while its logging and WebView
        // debugging follow DebugEnv.isDebug, a separate flag.
        BKJFWalletManager.getInstance().init(mWalletConfig)
    }

    /**
     * 初始化im sdk
     * CommonSDK和LogSDK
     */
    private fun initImCommonSDK() {
        // CommonSdk and LogSdk are initialized before push and IM, which initConfigs starts next.
        CommonSdk.init(this, object : CommonSdkDependency {
            override fun isDebug(): Boolean {
                return DebugEnv.isDebug()
            }
        })
        LogSdk.init(this, object : LogDependency {
            override fun isDebug(): Boolean {
                return DebugEnv.isDebug()
            }

            override fun getFileLogLevel(): Int {
                // Fixed file log level handed to LogSdk.
                return 1
            }
        })
    }

    /**
     * 初始化IM和推送
     */
    private fun initImAndPush() {
        //初始化推送
        openPushSDK()

        //如果已经登录过，应用启动后继续注册登录im和推送
        val info: UserInfo? = UserInfoUtil.getUserInfo()
        // With no stored user, push is initialized but nothing is logged in or subscribed, and a
        // user whose token is null or empty is handled the same way.
        if (info != null) {
            val token = info.token
            // The subscription uses the ucId as a string and imToken, or "" when imToken is null.
            if (token != null && token.isNotEmpty()) {
                //初始化IM
                openIMSDK(info)
                //订阅推送
                PushManager.getInstance()
                    .subscribeUserPush(info.ucId.toString(), info.imToken ?: "")
            }
        }
    }


    /**
     * 初始化登录推送
     */
    private fun openPushSDK() {
        // getPushUri and getAppKey both depend on BaseUrlUtil.isOnline, so the push uri and key
        // always change together.
        val param = PushParam(
            getPushUri(),
            GUANGSHA_APP_ID,
            getAppKey(),
            MatrixInfoUtil.getUserAgent(),
            DeviceUtil.getDeviceID(this)
        )
        PushManager.getInstance().init(
            this, param,
            PushSdkDependencyImpl(this),
            object : ILogDependency {
                override fun i(tag: String?, msg: String?) {
                    LogUtil.d(tag, msg)
                }

                override fun e(tag: String?, msg: String?, error: Throwable?) {
                    LogUtil.d(tag, msg)
                }
            })
    }

    /**
     * The IM token falls back from imToken to token to "", so imToken null with token "abc" sends
     * "abc". The call order is core process, ChatUiSdk.init, openIM, title bar, then the listener.
     */
    fun openIMSDK(uInfo: UserInfo){

        //登录成功后初始化IM
        val debug = BaseUrlUtil.isDebug
        //1为线上，3为预发和测试
        val env = if (debug) 3 else 1
        val userAgent = MatrixInfoUtil.getUserAgent()
        val deviceID = DeviceUtil.getDeviceID(this)
        val param = IMParam(
            uInfo.ucId.toString(),
            debug,
            env,
            uInfo.imToken ?: uInfo.token ?: "",
            instance.GUANGSHA_APP_ID,
            instance.getAppKey(),
            userAgent,
            deviceID
        )
        // Registers the IM core process under LOG_PROCESS_NAME before the chat UI is set up.
        IM.getInstance().initCoreProcess(this, instance.LOG_PROCESS_NAME)
        //登录之前，做好initSdk操作
        ChatUiSdk.init(
            this,
            ChatUiSdkDependencyImpl(),
            ChatUiBusinessDependencyImpl()
        )

        ChatUiSdk.openIM(this, param)

        //添加聊天页面带按钮的TitleBar
        ChatUiSdk.setChatTitleBarSettingsDependency(ChatIChatTitleBarSettingsDependency())

        /**
         * 监听Im登录失效事件，失效后退出登录
         */
        ChatUiSdk.registerLoginSignatureListener(object : LoginSignatureListener {
            // In debug builds it toasts the code and reason, shown as null when the info is null,
            // and in every build it then logs the user out.
            override fun loginInvalid(loginInvalidInfo: LoginInvalidInfo?) {
                if (DebugEnv.isDebug()) {
                    ToastUtil.showToast(
                        getApplicationContext(),
                        "onLogout, code=" + (if (loginInvalidInfo != null) loginInvalidInfo.code else null) + ", reason=" + (if (loginInvalidInfo != null) loginInvalidInfo.reason else null)
                    )
                }
                Initialization.userLogout(getApplicationContext())
            }

            // Token refreshes are ignored.
            override fun onOauthTokenRefresh(oauthInfo: OauthInfo?) {
            }
        })
    }

    private fun getPushUri(): Int {
        // Returns 1 when online and 3 otherwise; this uses isOnline, not the isDebug flag that
        // openIMSDK uses.
        return if (BaseUrlUtil.isOnline) 1 else 3
    }

    fun getAppKey(): String {
        return if (BaseUrlUtil.isOnline) GUANGSHA_APP_KEY_PRODUCT else GUANGSHA_APP_KEY_TEST
    }

    /**
     * 判断当前运行的进程是不是应用自己的进程。
     */
    private fun isMainProcess(context: Context): Boolean {
        if (PROCESS_NAME == null) {
            // Caches the lookup, so a null result is looked up again on the next call.
            PROCESS_NAME = AppUtil.getProcessName()
        }
        // A null or empty name gives false, and so does any suffix: process "com.x:coreservice"
        // with package "com.x" gives false.
        return !TextUtils.isEmpty(PROCESS_NAME) && PROCESS_NAME == context.getPackageName()
    }

    /**
     * 获取微信appID
     */
    private fun getWXAppId(): String {
        return "YOUR_WECHAT_APP_ID"
    }
}
