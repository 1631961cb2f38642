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
import com.prirevio.apartment.saas.util.ByteUtils
import com.prirevio.apartment.saas.util.GsonUtils
import io.flutter.plugin.common.MethodCall
import java.util.UUID
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeout

/**
 * A step for the Dart side: status, the Dart method to call, and its argument.
 */
typealias OnStep = (ProtocolStatus, String, Any) -> Unit

/**
 * A failure that ends the unlock: status and the message for the user.
 */
typealias OnError = (ProtocolStatus, String) -> Unit

/**
 * One door-lock protocol: its GATT UUIDs, how reply frames are counted and judged, and the unlock
 * sequence (connect, register notify, write the command frames, judge the replies).
 */
abstract class BaseProtocol {

    open var serviceUUIDStr: String = "0000FFF0-0000-1000-8000-00805F9B34FB"

    open var notifyCharacteristicUUIDStr: String = "0000FFF3-0000-1000-8000-00805F9B34FB"

    open var writeCharacteristicUUIDStr: String = "0000FFF2-0000-1000-8000-00805F9B34FB"

    abstract val needResolveDescriptor: Boolean

    var gatt: BluetoothGatt? = null

    abstract fun checkParams(bean: OpenDoorBean)

    abstract fun resolveParams(bean: OpenDoorBean)

    abstract fun getFrameListSize(frame: ByteArray): Int

    abstract fun isLastFrame(frames: MutableList<String>, currentFrame: ByteArray): Boolean

    abstract fun dealOpenDoorResult(resultFrames: MutableList<String>, bean: OpenDoorBean, onStep: OnStep)

    /**
     * The unlock with the reply judged by [dealOpenDoorResult]; the whole run is limited to 15 s.
     */
    open suspend fun openDoor(
        context: Context,
        methodCall: MethodCall?,
        success: (ProtocolStatus) -> Unit,
        step: OnStep,
        error: OnError
    ) {
        val bean = GsonUtils.getGsonInstance().fromJson(
            GsonUtils.getGsonInstance().toJson(methodCall?.arguments),
            OpenDoorBean::class.java
        )
        checkParams(bean)
        val bleManager = BleManager()
        withTimeoutCloseGatt(15000, bean, step, error) {
            resolveParams(bean)
            try {
                val device = bleManager.scanTargetMac(bean.bleMac)
                gatt = bleManager.connectAndWaitSuccess(context, device)
            } catch (e: Exception) {
                // A timeout is reported once, by withTimeoutCloseGatt.
                if (e !is TimeoutCancellationException) {
                    uploadStep(ProtocolStatus.ConnectFail, step, resultBean(bean, BleCmdResultFailReason.FAIL_CONNECT))
                    error.invoke(ProtocolStatus.ConnectFail, e.message ?: "请检查门锁是否开启成功")
                }
                return@withTimeoutCloseGatt
            }
            val service = bleManager.waitTargetServicesDiscovered(gatt!!, UUID.fromString(serviceUUIDStr))
            val frames = awaitSendOrderComplete(bleManager, gatt!!, service, bean.openDoorCmd)
            var failed = false
            dealOpenDoorResult(frames.toMutableList(), bean) { status, method, data ->
                failed = status == ProtocolStatus.OpenFail
                step.invoke(status, method, data)
            }
            if (failed) {
                error.invoke(ProtocolStatus.OpenFail, "请检查门锁是否开启成功")
            }
            gatt?.close()
        }
    }

    /**
     * Registers for the lock's notifications, writes the command frames in order, and returns the
     * reply frames as hex once [isLastFrame] says the reply is whole.
     */
    open suspend fun awaitSendOrderComplete(
        bleManager: BleManager,
        gatt: BluetoothGatt,
        service: BluetoothGattService,
        cmd: BaseCmdBean,
    ): List<String> = suspendCancellableCoroutine { continuation ->
        val handler = CoroutineExceptionHandler { _, e ->
            if (continuation.isActive) continuation.resumeWithException(e)
        }
        val job = CoroutineScope(SupervisorJob()).launch(Dispatchers.Main + handler) {
            val frameList: MutableList<String> = mutableListOf()
            bleManager.registerNotifyAndWaitSuccess(
                gatt,
                service,
                UUID.fromString(notifyCharacteristicUUIDStr),
                needResolveDescriptor
            ) { frame ->
                frameList.add(ByteUtils.bytesToHexString(frame))
                if (!isLastFrame(frameList, frame)) {
                    return@registerNotifyAndWaitSuccess false
                }
                if (continuation.isActive) continuation.resume(frameList)
                return@registerNotifyAndWaitSuccess true
            }
            cmd.bldCmd.forEach {
                bleManager.writeAndWaitSuccess(
                    gatt,
                    service,
                    UUID.fromString(writeCharacteristicUUIDStr),
                    ByteUtils.hexStringToBytes(it)
                )
            }
        }
        continuation.invokeOnCancellation { job.cancel() }
    }

    /**
     * Runs [block] for at most [timeMillis]; on timeout the connection is closed and the Dart side
     * is told (FAIL_TIMEOUT), then [onError].
     */
    suspend fun withTimeoutCloseGatt(
        timeMillis: Long,
        bean: OpenDoorBean,
        onStep: OnStep,
        onError: OnError,
        block: suspend CoroutineScope.() -> Unit
    ) {
        try {
            withTimeout(timeMillis, block)
        } catch (e: TimeoutCancellationException) {
            gatt?.close()
            uploadStep(ProtocolStatus.OpenFail, onStep, resultBean(bean, BleCmdResultFailReason.FAIL_TIMEOUT))
            onError.invoke(ProtocolStatus.OpenFail, "开锁超时，请靠近门锁后重试")
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // A failed step, such as a command write the lock refuses, ends the unlock as a
            // connection failure.
            gatt?.close()
            uploadStep(ProtocolStatus.ConnectFail, onStep, resultBean(bean, BleCmdResultFailReason.FAIL_CONNECT))
            onError.invoke(ProtocolStatus.ConnectFail, e.message ?: "请检查门锁是否开启成功")
        }
    }

    /**
     * Hands a step to the Dart callback "bleCmdResultFrontCallback" as a map.
     */
    fun uploadStep(status: ProtocolStatus, onStep: OnStep, bean: BleCmdResultFrontCallbackBean) {
        onStep.invoke(status, FRONT_CALLBACK, bean.toMap())
    }

    private fun resultBean(bean: OpenDoorBean, reason: BleCmdResultFailReason) = BleCmdResultFrontCallbackBean(
        BleCmdResultLoading.DISMISS_LOADING.loading,
        reason.reason,
        null,
        bean.openDoorCmd.cmd,
        bean.openDoorCmd.commandId,
        null
    )

    companion object {
        const val FRONT_CALLBACK = "bleCmdResultFrontCallback"
    }
}
