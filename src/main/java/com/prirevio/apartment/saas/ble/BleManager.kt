/*
 * Runs each step of talking to a lock over Bluetooth LE as a suspending call: enabling the
 * adapter, scanning for a MAC, connecting, discovering services, enabling notifications and
 * writing frames. Each GATT step stores its continuation in a field, and the shared callback
 * resumes that continuation and clears the field. So only one step of each kind can wait at a
 * time, and the steps must run in order on one connection. Notified bytes go to a listener until
 * it reports completion. Failures reach the caller as exceptions with Chinese messages.
 */
package com.prirevio.apartment.saas.ble

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothProfile
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanResult
import android.content.Context
import android.content.Intent
import android.util.Log
import com.prirevio.apartment.saas.flutter.FlutterBlePlugin
import io.flutter.plugin.common.PluginRegistry
import java.util.UUID
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Request code of the enable-Bluetooth activity; the listener in enableBleAndWaitSuccess ignores
 * results that carry any other code.
 */
const val REQUEST_SCAN_ENABLE_BT = 0xA1

private const val TAG_BleManager = "BleManager"

/**
 * The GATT steps of a door unlock, each one suspended until its callback arrives: enable Bluetooth,
 * scan for the lock's MAC, connect, discover the service, register for notifications and write
 * command frames. One instance serves one connection.
 */
class BleManager {

    /**
     * Null when the device has no Bluetooth adapter; the enable and scan steps then throw
     * BleNotSupport.
     */
    private val adapter: BluetoothAdapter? = BluetoothAdapter.getDefaultAdapter()

    /**
     * Pending continuations, one per kind of GATT operation. A callback resumes the waiting one
     * and clears it; a callback that arrives while its field is null is ignored.
     */
    private var connectCont: CancellableContinuation<BluetoothGatt>? = null
    private var servicesCont: CancellableContinuation<Boolean>? = null
    private var descriptorCont: CancellableContinuation<Boolean>? = null
    private var writeCont: CancellableContinuation<Boolean>? = null
    /**
     * Receives each notified value and is cleared once it returns true; notifications after that
     * are dropped.
     */
    private var notifyListener: ((ByteArray) -> Boolean)? = null

    private val gattCallback = object : BluetoothGattCallback() {
        override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) {
            Log.d(TAG_BleManager, "connection status=$status state=$newState")
            // Only the first state change after connectAndWaitSuccess is acted on. Later ones,
            // such as a disconnect, find connectCont null and are only logged.
            val cont = connectCont ?: return
            connectCont = null
            if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
                cont.resume(gatt)
            } else {
                // On failure the GATT handle is closed here, so the caller never receives it.
                gatt.close()
                cont.resumeWithException(Exception("蓝牙连接失败，请靠近门锁后重试"))
            }
        }

        override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) {
            // Any non-success status resumes with false, which waitTargetServicesDiscovered turns
            // into an exception.
            servicesCont?.resume(status == BluetoothGatt.GATT_SUCCESS)
            servicesCont = null
        }

        override fun onDescriptorWrite(gatt: BluetoothGatt, descriptor: BluetoothGattDescriptor, status: Int) {
            descriptorCont?.resume(status == BluetoothGatt.GATT_SUCCESS)
            descriptorCont = null
        }

        override fun onCharacteristicWrite(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int) {
            // The field is read and cleared before resuming, so a continuation stored by code that
            // runs during resume is not wiped afterwards.
            val cont = writeCont
            writeCont = null
            cont?.resume(status == BluetoothGatt.GATT_SUCCESS)
        }

        @Deprecated("Deprecated in Java")
        override fun onCharacteristicChanged(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic) {
            // Uses the older callback that reads the value from the characteristic; a null value
            // is skipped.
            val value = characteristic.value ?: return
            Log.d(TAG_BleManager, "notify ${value.size} bytes")
            // The listener answers true once it has every frame it waits for.
            if (notifyListener?.invoke(value) == true) {
                notifyListener = null
            }
        }
    }

    /**
     * Returns at once when Bluetooth is on; otherwise asks the user to turn it on and waits for the
     * answer that the plugin hands on from its activity.
     */
    suspend fun enableBleAndWaitSuccess(activity: Activity, plugin: FlutterBlePlugin) {
        val bt = adapter ?: throw BleError.BleNotSupport()
        if (bt.isEnabled) return
        val enabled = suspendCancellableCoroutine<Boolean> { cont ->
            val listener = object : PluginRegistry.ActivityResultListener {
                override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
                    // Returning false leaves results with other request codes to other listeners.
                    if (requestCode != REQUEST_SCAN_ENABLE_BT) return false
                    // The listener removes itself on its own result, so it acts at most once.
                    plugin.removeActivityResultListener(this)
                    // The isActive check avoids resuming a continuation that was already
                    // cancelled.
                    if (cont.isActive) cont.resume(resultCode == Activity.RESULT_OK)
                    return true
                }
            }
            plugin.addActivityResultListener(listener)
            // Cancelling the wait unregisters the listener so the plugin does not keep it.
            cont.invokeOnCancellation { plugin.removeActivityResultListener(listener) }
            activity.startActivityForResult(Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_SCAN_ENABLE_BT)
        }
        // A refusal, meaning any result other than RESULT_OK, becomes BleDisable.
        if (!enabled) throw BleError.BleDisable()
    }

    /**
     * Scans until a device with this address shows up (case does not matter); the scan stops on
     * the match, on a failure or on cancellation.
     */
    suspend fun scanTargetMac(mac: String): BluetoothDevice {
        val bt = adapter ?: throw BleError.BleNotSupport()
        if (!bt.isEnabled) throw BleError.BleDisable()
        val scanner = bt.bluetoothLeScanner ?: throw BleError.BleUnknow()
        return suspendCancellableCoroutine { cont ->
            val callback = object : ScanCallback() {
                override fun onScanResult(callbackType: Int, result: ScanResult) {
                    val device = result.device ?: return
                    // Addresses are compared ignoring case, so a lowercase mac matches an
                    // uppercase device address. After a match, isActive is false, so further
                    // adverts from the same device do nothing.
                    if (device.address.equals(mac, ignoreCase = true) && cont.isActive) {
                        scanner.stopScan(this)
                        cont.resume(device)
                    }
                }

                override fun onScanFailed(errorCode: Int) {
                    // The scan is stopped before the failure is reported, even if the continuation
                    // was already cancelled.
                    scanner.stopScan(this)
                    if (cont.isActive) cont.resumeWithException(BleError.BleScanFailed())
                }
            }
            // There is no timeout here; the scan runs until a match, a failure or cancellation by
            // the caller.
            cont.invokeOnCancellation { scanner.stopScan(callback) }
            scanner.startScan(callback)
        }
    }

    /**
     * Suspends until onConnectionStateChange resumes with the connected GATT or with an exception;
     * autoConnect false requests a direct connection attempt.
     */
    suspend fun connectAndWaitSuccess(context: Context, device: BluetoothDevice): BluetoothGatt =
        suspendCancellableCoroutine { cont ->
            connectCont = cont
            val gatt = device.connectGatt(context, false, gattCallback)
            // Cancellation drops the pending continuation and closes the handle; gatt may be null
            // here, hence the safe call.
            cont.invokeOnCancellation { connectCont = null; gatt?.close() }
            // If connectGatt returns null, no callback will come, so the failure is reported
            // immediately.
            if (gatt == null) {
                connectCont = null
                cont.resumeWithException(Exception("蓝牙连接失败"))
            }
        }

    /**
     * Discovers the services and returns the one with this UUID; its absence means the lock speaks
     * another protocol.
     */
    suspend fun waitTargetServicesDiscovered(gatt: BluetoothGatt, serviceUuid: UUID): BluetoothGattService {
        val ok = suspendCancellableCoroutine<Boolean> { cont ->
            servicesCont = cont
            // If discoverServices returns false, no callback will come, so the wait ends here with
            // false. The identity check skips this when a callback has already taken the
            // continuation.
            if (!gatt.discoverServices() && servicesCont === cont) {
                servicesCont = null
                cont.resume(false)
            }
        }
        if (!ok) throw Exception("获取门锁服务失败")
        // Discovery succeeded but the expected service is absent, which gets its own message.
        return gatt.getService(serviceUuid) ?: throw Exception("门锁服务不匹配")
    }

    /**
     * Turns on notifications of the characteristic; with [needResolveDescriptor] the lock's client
     * configuration descriptor is written too. [onNotify] gets every notified value until it
     * answers true.
     */
    suspend fun registerNotifyAndWaitSuccess(
        gatt: BluetoothGatt,
        service: BluetoothGattService,
        notifyUuid: UUID,
        needResolveDescriptor: Boolean,
        onNotify: (ByteArray) -> Boolean
    ) {
        val characteristic = service.getCharacteristic(notifyUuid) ?: throw Exception("门锁通知特征不存在")
        // The listener is installed before notifications are enabled, so frames arriving right
        // after enabling reach it.
        notifyListener = onNotify
        if (!gatt.setCharacteristicNotification(characteristic, true)) {
            throw Exception("注册门锁通知失败")
        }
        // Without needResolveDescriptor, only the local notification flag is set and nothing is
        // awaited.
        if (!needResolveDescriptor) return
        // A characteristic without the client configuration descriptor is accepted silently.
        val descriptor = characteristic.getDescriptor(CLIENT_CONFIG_DESCRIPTOR) ?: return
        val ok = suspendCancellableCoroutine<Boolean> { cont ->
            descriptorCont = cont
            descriptor.value = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
            // Same pattern as discovery: a write that is not started resumes with false, unless
            // the callback has already claimed the continuation.
            if (!gatt.writeDescriptor(descriptor) && descriptorCont === cont) {
                descriptorCont = null
                cont.resume(false)
            }
        }
        if (!ok) throw Exception("注册门锁通知失败")
    }

    /**
     * Writes one frame (at most 20 bytes) and waits for the write to be acknowledged.
     */
    suspend fun writeAndWaitSuccess(gatt: BluetoothGatt, service: BluetoothGattService, writeUuid: UUID, bytes: ByteArray) {
        // Oversized frames are refused before the characteristic is touched: a 21-byte frame
        // throws BleWriteBytesSizeError, while a 20-byte frame passes.
        if (bytes.size > MAX_WRITE_BYTES) throw BleError.BleWriteBytesSizeError()
        val characteristic = service.getCharacteristic(writeUuid) ?: throw Exception("门锁写入特征不存在")
        val ok = suspendCancellableCoroutine<Boolean> { cont ->
            writeCont = cont
            // The value is set on the characteristic object and then sent by writeCharacteristic.
            // writeCont holds a single continuation, so only one write may be pending at a time.
            characteristic.value = bytes
            if (!gatt.writeCharacteristic(characteristic) && writeCont === cont) {
                writeCont = null
                cont.resume(false)
            }
        }
        if (!ok) throw Exception("发送开锁指令失败")
    }

    companion object {
        private const val MAX_WRITE_BYTES = 20
        /**
         * Standard Bluetooth client characteristic configuration descriptor (0x2902), written to
         * switch on notifications at the lock.
         */
        private val CLIENT_CONFIG_DESCRIPTOR: UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")
    }
}
