/*
 * Shows the splash screen, makes sure the user has accepted the agreement, and then routes the
 * user either straight to MainActivity or through single sign-on. Once the main thread first goes
 * idle, the activity either shows VerifyDialog or goes directly to load(). load() looks for a
 * stored token and falls back to authorityUC(), which exchanges the SDK's service ticket at
 * loginWithST. uploadStatus(true) creates an agreement record and stores its id in
 * VerifyUtil.verifyInfo; uploadStatus(false) later sends that id after a fresh login, so it only
 * does something if the create call succeeded earlier.
 */
package com.prirevio.apartment.saas

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.MessageQueue
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

import com.prirevio.apartment.saas.base.ApartmentLifecycleCallback
import com.prirevio.apartment.saas.base.UserInfo
import com.prirevio.apartment.saas.base.UserInfoUtil
import com.prirevio.apartment.saas.base.VerifyUtil
import com.prirevio.apartment.saas.log.UploadLogManager
import com.prirevio.apartment.saas.net.ApiService
import com.prirevio.apartment.saas.net.FlutterApi
import com.prirevio.apartment.saas.net.NetBean
import com.prirevio.apartment.saas.util.GsonUtils
import com.prirevio.apartment.saas.view.activity.MainActivity
import com.prirevio.apartment.saas.view.dialog.VerifyCallback
import com.prirevio.apartment.saas.view.dialog.VerifyDialog
import com.google.gson.JsonObject
import com.ke.crashly.globalinfo.CrashGlobalInfoPorter
import com.cydetec.common.utils.device.DeviceUtil
import com.cydetec.common.utils.system.AppUtil
import com.cydetec.sdk.push.PushManager
import com.cydetec.sdk.uc.BkLogin
import com.cydetec.sdk.uc.beans.LoginResult
import com.cydetec.sdk.uc.core.ILoginCallBack

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody

class SplashActivity : AppCompatActivity() {
    var dialog: VerifyDialog? = null
        private set


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        // The work waits until the main queue is idle, so the splash layout can be drawn before
        // the dialog or the login flow starts.
        Looper.myQueue().addIdleHandler(object : MessageQueue.IdleHandler {
            override fun queueIdle(): Boolean {
                // On a first run, initConfigs() and load() wait until the user confirms
                // VerifyDialog; on later runs they run at once.
                if (VerifyUtil.isNotInited()) {

                    val dialog = VerifyDialog(
                        this@SplashActivity,
                        object : VerifyCallback {
                            // The order matters: configs are initialised, the agreement is marked
                            // as accepted, the grant record is uploaded, and only then does the
                            // login flow begin.
                            override fun onComplate() {
                                LjApplication.getInstance().initConfigs()
                                VerifyUtil.inited()

                                uploadStatus(true)

                                load()
                            }

                            // Cancelling the agreement closes the splash, so no config init or
                            // login happens.
                            override fun onCancel() {
                                finish()
                            }
                        }

                    )
                    dialog.show()
                } else {
                    LjApplication.getInstance().initConfigs()

                    load()
                }

                // Returning false removes the idle handler, so this block runs only once per
                // onCreate.
                return false
            }
        })
    }

    //上传状态
    internal fun uploadStatus(create: Boolean = true) {
        // With create true, the method posts a new agreement grant record. With create false, it
        // updates the record whose id was saved by an earlier create call.
        if (create) {
            val params = HashMap<String, String>()
            params.put("deviceId", DeviceUtil.getDeviceID(this))
            params.put(
                "agreementTitle",
                "贝壳广厦用户服务协议,贝壳广厦个人信息保护声明"
            )
            // There is one version per title in agreementTitle, comma-separated in the same order.
            params.put("agreementVersion", "2,2")
            params.put("clientVersion", AppUtil.getVersionName(this))
            var requestBody = RequestBody.create(
                "application/json".toMediaTypeOrNull(),
                GsonUtils.toJsonString(params)
            )
            // There is no observeOn, so the success lambda runs on an io thread. Failures are
            // ignored, and verifyInfo.id then stays unset.
            ApiService.createService(FlutterApi::class.java)
                .postJson("/app/agreement/grant/saveRecord", requestBody)
                .subscribeOn(Schedulers.io())
                .subscribe({
                    val jsonObject = it
                    val code = jsonObject.get("errorCode")
                    // The id is stored only when errorCode is present and equals 0. A missing
                    // errorCode or a non-zero one, for example 1, leaves verifyInfo untouched.
                    if (code != null && code.asInt == 0) {
                        val verifyInfo = VerifyUtil.verifyInfo

                        if (verifyInfo != null) {
                            // A missing data object or id yields null through the safe calls
                            // instead of throwing.
                            verifyInfo.id = jsonObject.get("data")?.asJsonObject?.get("id")?.asString
                            VerifyUtil.putVerifyInfo(verifyInfo)
                        }
                    }
                }, {

                })
        } else {
            // Without an id from a successful saveRecord call there is no record to update, so
            // nothing is sent.
            if (VerifyUtil.verifyInfo?.id == null) {
                return
            }
            val params = HashMap<String, String>()
            // The !! operators are covered by the null check just above, as long as verifyInfo is
            // not changed in between.
            params.put("recordId", VerifyUtil.verifyInfo!!.id!!)
            var requestBody = RequestBody.create(
                "application/json".toMediaTypeOrNull(),
                GsonUtils.toJsonString(params)
            )
            ApiService.createService(FlutterApi::class.java)
                .postJson("/app/agreement/grant/updateRecord", requestBody)
                .subscribeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
                .subscribe({

                }, {

                })
        }
    }

    internal fun load() {
        checkToken()

    }

    /**
     * A stored token counts only when it is non-null and non-empty. An empty string "" falls
     * through to the single sign-on login, just like a missing UserInfo.
     */
    private fun checkToken() {
        var userInfo = UserInfoUtil.getUserInfo()
        if (userInfo != null) {
            val token = userInfo.token
            if (token != null && token.isNotEmpty()) {
                //获取到token、直接进入主页面
                startMainActivity()
                return
            }
        }

        authorityUC()
    }

    /**
     * Opens the SDK login. On success, the granting ticket is stored and the service ticket is
     * exchanged for user info. On failure, only a toast is shown and the splash stays open. On
     * cancel, the splash closes.
     */
    internal fun authorityUC() {
        BkLogin.getInstance().logIn(this, object : ILoginCallBack {
            override fun onSuccess(loginResult: LoginResult) {
                UserInfoUtil.putGrantingTicket(loginResult.ticketGrantingTicket)
                verificationLoginToke(loginResult.serviceTicket.id)
            }

            override fun onFailuer(errorCode: Int, errorMsg: String) {
                Toast.makeText(application, errorMsg, Toast.LENGTH_SHORT).show()
            }

            override fun onCancle() {
                finish()
            }
        })
    }

    /**
     * 校验登录凭证 Token
     */
    private fun verificationLoginToke(ticket: String) {
        hashMapOf<String, Any>().run {
            put("ticket", ticket)
            put("accountSystem", "employee")
            // The request is sent on io and the observer runs on the main thread, which the
            // dialogs, toasts and startMainActivity need.
            ApiService.createService(FlutterApi::class.java)
                .get("/api/user/loginWithST", this)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(object : DisposableObserver<JsonObject>() {
                    override fun onNext(responseBody: JsonObject) {
                        // The raw JSON is turned into a string and parsed again into NetBean so
                        // that errorCode, msg and data can be read as fields.
                        val netBean =
                            GsonUtils.toObject(
                                GsonUtils.toJsonString(responseBody),
                                NetBean::class.java
                            )

                        // A missing errorCode counts as a failure too, so only an explicit 0
                        // continues to the else branch.
                        if (netBean?.errorCode == null || netBean.errorCode != 0) {
                            if ("该账号已在app注销，无法登录app" == netBean?.msg) {
                                // The retry or exit dialog appears only while this splash is the
                                // top activity; otherwise the splash closes.
                                if (ApartmentLifecycleCallback.getInstance()
                                        .topActivity is SplashActivity
                                ) {
                                    val builder = AlertDialog.Builder(this@SplashActivity)
                                    builder.setMessage("该账号已在app注销，无法登录app")
                                    // "Re-login" starts the SDK login again, and a successful
                                    // retry comes back through this same observer.
                                    builder.setPositiveButton(
                                        "重新登录"
                                    ) { di, i ->
                                        authorityUC()
                                        di.dismiss()
                                    }
                                    builder.setNegativeButton("退出") { dialog, i -> finish() }
                                    builder.show()
                                    // Returning here skips the toast below, because the dialog
                                    // already shows the message.
                                    return
                                } else {
                                    // After finish() the code falls through, so the error message
                                    // is still shown as a toast.
                                    finish()
                                }
                            }
                            Toast.makeText(application, netBean?.msg, Toast.LENGTH_SHORT).show()
                        }else{
                            // The data field is parsed again into UserInfo; the result may be
                            // null, as handled below.
                            val info =
                                GsonUtils.toObject<UserInfo>(
                                    GsonUtils.toJsonString(netBean?.data),
                                    UserInfo::class.java
                                )
                            //关闭登录页面
                            BkLogin.getInstance().quitLoginPage()
                            // info may be null; then nothing is stored, IM is not opened and push
                            // is not subscribed, but crash info is still uploaded.
                            if (info != null) {
                                UserInfoUtil.putUserInfo(info)
                            }
                            CrashGlobalInfoPorter.upload(info?.userName, info?.ucId, info?.phone, "")
                            if (info != null) {
                                LjApplication.getInstance().openIMSDK(info)
                            }
                            info?.ucId?.let { ucId ->
                                PushManager.getInstance()
                                    .subscribeUserPush(ucId.toString(), info?.imToken ?: "")
                            }
                            // MainActivity opens before the agreement record update is sent, and
                            // the update does not wait for it.
                            startMainActivity()
                            uploadStatus(false)
                        }
                    }

                    // Network or parsing errors only show a toast, and the splash stays open.
                    override fun onError(e: Throwable) {
                        Toast.makeText(application, e.toString(), Toast.LENGTH_SHORT).show()
                    }

                    override fun onComplete() {
                    }
                })
        }
    }


    /**
     * Registers log upload, then opens MainActivity after 100 ms with no transition animation and
     * closes the splash so it is not kept on the back stack.
     */
    internal fun startMainActivity() {
        UploadLogManager.register()
        // Handler() binds to the calling thread's Looper; both callers run on the main thread
        // here.
        Handler().postDelayed({
            val openActivity =
                Intent(this@SplashActivity, MainActivity::class.java)
            startActivity(openActivity)
            overridePendingTransition(0, 0)
            finish()
        }, 100)
    }
}
