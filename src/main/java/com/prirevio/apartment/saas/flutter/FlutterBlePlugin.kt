/*
 * Connects a Flutter method channel to Bluetooth door unlocking on Android. A Dart "openBleDoor"
 * call first passes a fine-location permission check. Its "versionCode" argument then selects a
 * protocol, Bluetooth is switched on and awaited, and the protocol's openDoor reports progress to
 * Flutter through channel.invokeMethod and ends the call through the pending result. The current
 * activity, held from attach to detach, is needed by each of these steps. It also delivers
 * activity results, which are passed on to every listener added through addActivityResultListener.
 */
package com.prirevio.apartment.saas.flutter

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.util.Log
import com.prirevio.apartment.saas.ble.BleManager
import com.prirevio.apartment.saas.ble.protocol.ProtocolFactory
import com.prirevio.apartment.saas.ble.protocol.ProtocolStatus
import com.prirevio.apartment.saas.ble.protocol.bean.BleCmdResultFailReason
import com.prirevio.apartment.saas.ble.protocol.bean.BleCmdResultFrontCallbackBean
import com.prirevio.apartment.saas.ble.protocol.bean.BleCmdResultLoading
import com.prirevio.apartment.saas.util.Permission
import com.prirevio.apartment.saas.util.ToastUtil
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.PluginRegistry
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Flutter 蓝牙插件
 */
class FlutterBlePlugin : FlutterPlugin, MethodChannel.MethodCallHandler, ActivityAware,
    PluginRegistry.ActivityResultListener {

    /**
     * Set only in onAttachedToEngine; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var channel: MethodChannel

    /**
     * The Dart side must open its channel with this same name, or its calls never reach this
     * handler.
     */
    private val pluginName = "flutter_bluetooth_plugin"

    val TAG = FlutterBlePlugin::class.simpleName
    /**
     * Non-null only between activity attach and detach; openBleDoor ends the call with an error
     * while it is null.
     */
    private var currentActivity: Activity? = null
    //蓝牙开门
    private var job: Job? = null

    /**
     * Fed by onActivityResult, which walks over a copy, so a listener may remove itself while
     * being called.
     */
    private val activityResultListeners: MutableList<PluginRegistry.ActivityResultListener> =
        mutableListOf()


    /**
     * Duplicates are not filtered: a listener added twice is called twice, and one remove drops
     * only one occurrence.
     */
    fun addActivityResultListener(listener: PluginRegistry.ActivityResultListener) {
        activityResultListeners.add(listener)
    }

    fun removeActivityResultListener(listener: PluginRegistry.ActivityResultListener) {
        activityResultListeners.remove(listener)
    }

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        channel = MethodChannel(flutterPluginBinding.binaryMessenger, pluginName)
        channel.setMethodCallHandler(this)
    }

    /**
     * Only "openBleDoor" is handled; every other method name is answered with notImplemented.
     */
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {

            "openBleDoor" -> {
                // On allow, openBleDoor runs with the same call and result; on deny, a toast is
                // shown and the call ends with an error.
                Permission.apply(currentActivity, Manifest.permission.ACCESS_FINE_LOCATION,
                    object : Permission.Status {
                        override fun allow() {
                            openBleDoor(call, result)
                        }

                        override fun deny() {
                            ToastUtil.toast(currentActivity, "蓝牙开锁需要定位权限，请授权")
                            result.error("蓝牙开锁需要定位权限，请授权", null, null)
                        }
                    })
            }

            else -> {
                result.notImplemented()
            }
        }
    }

    /**
     * 蓝牙开锁
     */
    private fun openBleDoor(call: MethodCall, result: MethodChannel.Result) {
        //获取版本信息
        val versionCode = call.argument<String>("versionCode")
        // A missing version ends the call before any protocol lookup or Bluetooth work.
        if (versionCode == null) {
            result.error(
                "参数错误，协议版本号为空",
                null,
                null
            )
            return
        }
        //通过版本号获取协议
        val protocol = ProtocolFactory.instance.createProtocol(versionCode)
        // An unsupported version answers Flutter twice: a front callback that dismisses the
        // loading state with the FAIL_GET_CMD reason, and an error on the call itself.
        if (protocol == null) {
            // Flutter channel calls must be made on the platform main thread.
            currentActivity?.runOnUiThread {
                val callbackBean = BleCmdResultFrontCallbackBean(
                    BleCmdResultLoading.DISMISS_LOADING.loading,
                    BleCmdResultFailReason.FAIL_GET_CMD.reason,
                    "请先升级APP版本再开锁"
                )
                channel.invokeMethod("bleCmdResultFrontCallback", callbackBean.toMap())
            }
            result.error(
                "暂不支持该协议，请升级最新版本",
                null,
                null
            )
            return
        }
        // This comes after the protocol lookup, so an unknown version is still rejected while no
        // activity is attached; only its front callback is skipped.
        if (currentActivity == null) {
            result.error(
                "Activity 绑定关系错误",
                null,
                null
            )
            return
        }
        //取消之前的协程
        job?.cancel()
        //蓝牙任务
        job = CoroutineScope(SupervisorJob()).launch(Dispatchers.Main) {
            // If enabling Bluetooth throws, the call ends with the exception message, or with the
            // default text, and openDoor is skipped.
            try {
                //蓝牙管理类
                val bleManager =
                    BleManager()
                //打开蓝牙功能，并等待打开成功
                bleManager.enableBleAndWaitSuccess(currentActivity!!, this@FlutterBlePlugin)
            } catch (e: Exception) {
                result.error(e.message ?: "需要开启蓝牙，再进行操作", null, null)
                return@launch
            }
            //开门
            protocol.openDoor(
                currentActivity!!,
                call,
                success = { status ->
                    currentActivity?.runOnUiThread {
                        Log.d(TAG, "success:$status")
                        // A successful unlock answers the call with an empty string, then cancels
                        // the job.
                        result.success("")
                    }
                    job?.cancel()
                },
                step = { status, methodName, any ->
                    Log.d(TAG, "step:$status")
                    currentActivity?.runOnUiThread {
                        // Each step is forwarded to Dart as a channel call whose name and payload
                        // come from the protocol.
                        channel.invokeMethod(methodName, any)
                    }
                    if (status == ProtocolStatus.OpenSuccess) {
                        // An OpenSuccess step also ends the Flutter call, with null, besides
                        // forwarding the event.
                        result.success(null)
                    }
                },
                error = { status, errMsg ->
                    currentActivity?.runOnUiThread {
                        Log.d(TAG, "error:$status,msg:$errMsg")
                        // The protocol's message becomes the error code; details stay null.
                        result.error(errMsg, null, null)
                    }
                    job?.cancel()
                })
        }
    }

    /**
     * Registering here routes this activity's results into onActivityResult.
     */
    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        currentActivity = binding.activity
        binding.addActivityResultListener(this)
    }

    /**
     * The activity is cleared during a configuration change, and reattaching restores it and
     * registers again.
     */
    override fun onDetachedFromActivityForConfigChanges() {
        currentActivity = null
    }

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        currentActivity = binding.activity
        binding.addActivityResultListener(this)
    }

    override fun onDetachedFromActivity() {
        currentActivity = null
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        // Every registered listener sees every result, whatever the request code.
        for (listener in activityResultListeners.toList()) {
            listener.onActivityResult(
                requestCode, resultCode, data
            )
        }
        // Always reports the result as handled, even when no listener is registered.
        return true
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    }
}
