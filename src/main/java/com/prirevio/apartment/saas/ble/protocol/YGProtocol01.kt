/*
 * Runs one door-open exchange with a Bluetooth LE lock: openDoor turns the Flutter call arguments
 * into an OpenDoorBean, lets resolveParams override the UUIDs, scans for the MAC, connects,
 * discovers the service, then calls awaitSendOrderComplete. That method subscribes to
 * notifications, writes each hex command, and resumes once the notification count matches
 * YGDataHelper.getFrameListSize. YGDataHelper.openDoorSuccess judges the collected frames, and the
 * outcome is reported through onStep and onError. The whole sequence sits inside a 15-second
 * withTimeoutCloseGatt block. The UUID fields and the gatt field hold state across these steps.
 */
package com.prirevio.apartment.saas.ble.protocol

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattService
import android.content.Context
import com.prirevio.apartment.saas.ble.BleManager
import com.prirevio.apartment.saas.ble.protocol.bean.BaseCmdBean
import com.prirevio.apartment.saas.ble.protocol.bean.BleCmdResultFailReason
import com.prirevio.apartment.saas.ble.protocol.bean.BleCmdResultFrontCallbackBean
import com.prirevio.apartment.saas.ble.protocol.bean.BleCmdResultLoading
import com.prirevio.apartment.saas.ble.protocol.bean.OpenDoorBean
import com.prirevio.apartment.saas.ble.protocol.helpers.YGDataHelper
import com.prirevio.apartment.saas.util.ByteUtils
import com.prirevio.apartment.saas.util.GsonUtils
import io.flutter.plugin.common.MethodCall
import java.util.UUID
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

/***
 * 尧光NB门锁 协议1
 */
class YGProtocol01 : BaseProtocol() {


    /**
     * Gives access to the protocol identifier string without needing an instance.
     */
    companion object {
        val protocolName = "protocol_yaoguang_nb_ble_01"
    }

    /**
     * A default that resolveParams may replace. The property is a var on the instance, so a
     * replaced value stays for later calls on the same object.
     */
    override var serviceUUIDStr: String = "0000fde6-0000-1000-8000-00805f9b34fb"

    override var notifyCharacteristicUUIDStr: String = "0000fdc8-0000-1000-8000-00805f9b34fb"

    override var writeCharacteristicUUIDStr: String = "0000fdc7-0000-1000-8000-00805f9b34fb"

    /**
     * Passed to registerNotifyAndWaitSuccess when notifications are enabled.
     */
    override val needResolveDescriptor: Boolean
        get() = true

    override fun checkParams(bean: OpenDoorBean) {
    }

    /**
     * Failures reach the caller in two forms: a ConnectFail or OpenFail step through uploadStep,
     * and an onError call with a message. A connect timeout produces neither, because of the check
     * at the catch.
     */
    override suspend fun openDoor(
        context: Context,
        methodCall: MethodCall?,
        onSuccess: (ProtocolStatus) -> Unit,
        onStep: OnStep,
        onError: OnError
    ) {
        // 将 `MethodCall` 的 `arguments` 转为 JSON 字符串，然后解析为 `OpenDoorBean`
        val openDoorBean =
            GsonUtils.getGsonInstance().fromJson(
                GsonUtils.getGsonInstance().toJson(methodCall?.arguments),
                OpenDoorBean::class.java
            )
        //校验入参
        checkParams(openDoorBean)
        // Each call creates a new BleManager, so scan and connection state are not shared between
        // door-open attempts.
        val bleManager = BleManager()
        // 设置超时15秒,自动断开设备
        withTimeoutCloseGatt(15000, openDoorBean, onStep, onError) {
            /**
             * 物理连接设备
             */
            val onConnectFailStep = BleCmdResultFrontCallbackBean(
                BleCmdResultLoading.DISMISS_LOADING.loading,
                BleCmdResultFailReason.FAIL_CONNECT.reason,
                null,
                openDoorBean.openDoorCmd.cmd,
                openDoorBean.openDoorCmd.commandId,
                null
            )
            //根据参数兼容解析
            resolveParams(openDoorBean)
            // resolveParams runs before this block, so UUID.fromString below uses any UUIDs the
            // bean overrides.
            try {
                val bluetoothDevice = bleManager.scanTargetMac(openDoorBean.bleMac)
                // Stored in the inherited gatt field, which the later steps and the final close
                // read.
                gatt = bleManager.connectAndWaitSuccess(context, bluetoothDevice)
            } catch (e: Exception) {
                //先判断是不是超时引起的,避免重复回调
                if (e !is TimeoutCancellationException) {
                    //上报 蓝牙连接失败
                    uploadStep(ProtocolStatus.ConnectFail, onStep, onConnectFailStep)
                    // Falls back to a fixed message when the exception has no message.
                    onError.invoke(ProtocolStatus.ConnectFail, e.message ?: "请检查门锁是否开启成功")
                }
                // Leaves only the timeout block, so service discovery and writes are skipped after
                // a failed connection.
                return@withTimeoutCloseGatt
            }
            val uuidServer = UUID.fromString(serviceUUIDStr)
            // Blocks until the service with the resolved UUID is found on the connected gatt.
            val targetServices = bleManager.waitTargetServicesDiscovered(gatt!!, uuidServer)
            val service = targetServices
            val bleCmdResult = awaitSendOrderComplete(
                bleManager,
                gatt!!,
                service,
                openDoorBean.openDoorCmd,
            )
            // Makes the same decision as dealOpenDoorResult, but this path also calls onError when
            // the open fails.
            val allCommandIsSendSuccess = YGDataHelper.openDoorSuccess(bleCmdResult)
            if (allCommandIsSendSuccess) {
                val onOpenSuccessBean = BleCmdResultFrontCallbackBean(
                    BleCmdResultLoading.DISMISS_LOADING.loading,
                    BleCmdResultFailReason.SUCCESS.reason,
                    null,
                    openDoorBean.openDoorCmd.cmd,
                    openDoorBean.openDoorCmd.commandId,
                    null
                )
                // 通知智能插件开门成功
                uploadStep(ProtocolStatus.OpenSuccess, onStep, onOpenSuccessBean)
            } else {
                val onOpenFailBean = BleCmdResultFrontCallbackBean(
                    BleCmdResultLoading.DISMISS_LOADING.loading,
                    BleCmdResultFailReason.FAIL_DECODE.reason,
                    null,
                    openDoorBean.openDoorCmd.cmd,
                    openDoorBean.openDoorCmd.commandId,
                    null
                )
                // 开门失败
                uploadStep(ProtocolStatus.OpenFail, onStep, onOpenFailBean)
                // Sent after the OpenFail step, so the caller receives both the step and the
                // error.
                onError.invoke(ProtocolStatus.OpenFail, "请检查门锁是否开启成功")
            }

            // 开门完成 断开门锁蓝牙连接
            gatt?.close()
        }
    }


    /**
     * Only non-null bean values replace a UUID. A null value keeps the current string, which is
     * either the default or one set by an earlier call.
     */
    override fun resolveParams(bean: OpenDoorBean) {
        bean.apply {
            //根据UUID 兼容大部分门锁
            constSelfServiceId?.let {
                serviceUUIDStr = it
            }
            constSelfCharacteristicId?.let {
                writeCharacteristicUUIDStr = it
            }
            constSelfCharacteristicIdNotify?.let {
                notifyCharacteristicUUIDStr = it
            }
        }
    }

    override fun getFrameListSize(frame: ByteArray): Int {
        return YGDataHelper.getFrameListSize(frame)
    }

    /**
     * Returns false for every input. Completion is instead decided by the frame count in
     * awaitSendOrderComplete.
     */
    override fun isLastFrame(frames: MutableList<String>, currentFrame: ByteArray): Boolean {
        return false
    }

    /**
     * Uses the same success and failure beans as openDoor, but on failure it only reports the
     * OpenFail step and does not call onError.
     */
    override fun dealOpenDoorResult(
        resultFrames: MutableList<String>,
        bean: OpenDoorBean,
        onStep: OnStep
    ) {
        val allCommandIsSendSuccess = YGDataHelper.openDoorSuccess(resultFrames)
        if (allCommandIsSendSuccess) {
            val onOpenSuccessBean = BleCmdResultFrontCallbackBean(
                BleCmdResultLoading.DISMISS_LOADING.loading,
                BleCmdResultFailReason.SUCCESS.reason,
                null,
                bean.openDoorCmd.cmd,
                bean.openDoorCmd.commandId,
                null
            )
            // 通知智能插件开门成功
            uploadStep(ProtocolStatus.OpenSuccess, onStep, onOpenSuccessBean)
        } else {
            val onOpenFailBean = BleCmdResultFrontCallbackBean(
                BleCmdResultLoading.DISMISS_LOADING.loading,
                BleCmdResultFailReason.FAIL_DECODE.reason,
                null,
                bean.openDoorCmd.cmd,
                bean.openDoorCmd.commandId,
                null
            )
            // 开门失败
            uploadStep(ProtocolStatus.OpenFail, onStep, onOpenFailBean)
        }

    }

    /**
     * Suspends until enough notification frames arrive. Registration is awaited before any write,
     * so replies to the writes can be captured.
     */
    override suspend fun awaitSendOrderComplete(
        bleManager: BleManager,
        gatt: BluetoothGatt,
        service: BluetoothGattService,
        cmd: BaseCmdBean,
    ): List<String> = suspendCancellableCoroutine { continuation ->
        val handler = CoroutineExceptionHandler { _, e ->
            if (continuation.isActive) continuation.resumeWithException(e)
        }
        // Runs on the main dispatcher in its own SupervisorJob scope. The handler passes any
        // exception to the waiting caller, but only while the continuation is still active.
        val job = CoroutineScope(SupervisorJob()).launch(Dispatchers.Main + handler) {
            // Holds each notification as a hex string, in arrival order.
            val frameList: MutableList<String> = mutableListOf()
            bleManager.registerNotifyAndWaitSuccess(
                gatt,
                service,
                UUID.fromString(notifyCharacteristicUUIDStr),
                needResolveDescriptor
            ) { bleCmdResult ->
                frameList.add(ByteUtils.bytesToHexString(bleCmdResult))
                //     一组发送命令中,其中异步通知最后会返回一组命令响应通知
                //     只有成功接收到=一组发送命令总数,才是正常的数据
                if (frameList.size < YGDataHelper.getFrameListSize(bleCmdResult)) {
                    // The expected total comes from the frame just received. For example, if
                    // getFrameListSize returns 3, the first two notifications return false here
                    // and the third resumes the caller.
                    return@registerNotifyAndWaitSuccess false
                }
                // Resumes with this same mutable list, holding every frame received so far.
                continuation.resume(frameList)
                return@registerNotifyAndWaitSuccess true
            }
            // Writes the hex commands in list order, and each write is awaited before the next one
            // starts.
            cmd.bldCmd.forEach {
                bleManager.writeAndWaitSuccess(
                    gatt,
                    service,
                    UUID.fromString(writeCharacteristicUUIDStr),
                    ByteUtils.hexStringToBytes(it)
                )
            }
        }
        // If the caller is cancelled, for example by the 15-second timeout, the launched job is
        // cancelled as well, which stops any remaining writes.
        continuation.invokeOnCancellation { job.cancel() }
    }

}
