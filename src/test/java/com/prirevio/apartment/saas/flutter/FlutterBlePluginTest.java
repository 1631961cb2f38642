/*
 * Runs the openBleDoor channel call end to end on Robolectric's Bluetooth shadows, with location
 * and Bluetooth permissions granted and the adapter switched on. Each unlock follows the same
 * path. invokeFromDart starts it and PermissionPrompt answers the location prompt. Lock.serve then
 * scans the device in, connects it, lets the plugin write the command and notifies one reply
 * frame. The test reads both the channel reply and the latest bleCmdResultFrontCallback sent back
 * to Dart. Its failReason is 0 on open, 1 for an unknown protocol, 2 when the write fails and 3
 * when the lock reports failure. Bluetooth-off cases answer the enable prompt through the engine's
 * plugin registry instead.
 */
package com.prirevio.apartment.saas.flutter;

import java.time.Duration;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothStatusCodes;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.prirevio.apartment.saas.PermissionPrompt;
import com.prirevio.apartment.saas.util.ByteUtils;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.dart.DartExecutor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBluetoothDevice;

/**
 * Door unlock over each protocol against a stand-in lock on Robolectric's Bluetooth shadows: the
 * lock takes the written command frames and notifies its reply frames.
 */
@RunWith(RobolectricTestRunner.class)
public class FlutterBlePluginTest {
    /**
     * One address serves two purposes: args passes it as bleMac, and serve uses it to fetch the
     * remote device. The scanned device therefore matches the one the plugin is looking for.
     */
    private static final String MAC = "AA:BB:CC:DD:EE:01";
    private static final String CHANNEL = "flutter_bluetooth_plugin";
    /**
     * The standard Client Characteristic Configuration descriptor, which lets the plugin switch on
     * notifications for the reply characteristic.
     */
    private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private FlutterEngine engine;
    private AppCompatActivity activity;

    @Before
    public void setUp() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        engine = new FlutterEngine(activity);
        engine.getPlugins().add(new FlutterBlePlugin());
        // Attaching to the activity gives the plugin a host for its permission and
        // enable-Bluetooth prompts.
        engine.getPlugins().attachToActivity(activity);
    }

    @Test
    public void yaoGuangLockOpensOnAZeroStatusFrameAndFailsOtherwise() {
        Lock lock = new Lock("0000fde6-0000-1000-8000-00805f9b34fb", "0000fdc7-0000-1000-8000-00805f9b34fb",
                "0000fdc8-0000-1000-8000-00805f9b34fb");
        // The status digits after the AA0101 header are 0000, so the unlock succeeds. The last
        // bytes written equal the second bldCmd entry, A1B2C3, which shows the command list was
        // written through to its end.
        DartExecutor.Reply reply = open("protocol_yaoguang_nb_ble_01", lock, "AA0101" + "0000" + "00000000000000000000" + "01" + "00000000");
        assertEquals("success", reply.kind);
        assertEquals(0, lastFrontCallback().get("failReason"));
        assertEquals("A1B2C3", ByteUtils.INSTANCE.bytesToHexString(lock.written));

        // The same lock is reused. Status 0101 makes the reply an error, and failReason 3 marks a
        // lock that answered but refused.
        reply = open("protocol_yaoguang_nb_ble_01", lock, "AA0101" + "0101" + "00000000000000000000" + "01" + "00000000");
        assertEquals("error", reply.kind);
        assertEquals(3, lastFrontCallback().get("failReason"));
    }

    @Test
    public void marsTechLockJudgesTheResultCodeOfItsPackedFrames() {
        Lock lock = new Lock("0000FFF0-0000-1000-8000-00805F9B34FB", "0000FFF2-0000-1000-8000-00805F9B34FB",
                "0000FFF3-0000-1000-8000-00805F9B34FB");
        // one frame: type 9B, 12 payload bytes, sequence 01; the payload ends run code 11, result, EE, A5
        DartExecutor.Reply reply = open("protocol_matai_nb_ble_01", lock, "9B0C0100" + "0102030405060708" + "1100EEA5" + "CC");
        assertEquals("success", reply.kind);
        assertEquals(0, lastFrontCallback().get("failReason"));

        // Only the result byte after run code 11 changes, from 00 to 01, and that alone turns
        // protocol 01's answer into failReason 3.
        reply = open("protocol_matai_nb_ble_01", lock, "9B0C0100" + "0102030405060708" + "1101EEA5" + "CC");
        assertEquals("error", reply.kind);
        assertEquals(3, lastFrontCallback().get("failReason"));

        // Protocol 02 answers success for the very frame that protocol 01 rejects.
        reply = open("protocol_matai_nb_ble_02", lock, "9B0C0100" + "0102030405060708" + "1101EEA5" + "CC");
        assertEquals("success", reply.kind);
    }

    @Test
    public void unknownProtocolAsksForAnUpgrade() {
        Map<String, Object> args = args("protocol_unknown");
        // No lock is served: the unknown version ends the unlock right after the permission
        // prompt, with failReason 1 and a toast text for the user.
        DartExecutor.Reply reply = engine.getDartExecutor().invokeFromDart(CHANNEL, "openBleDoor", args);
        PermissionPrompt.allow(activity, Manifest.permission.ACCESS_FINE_LOCATION);
        assertEquals("error", reply.kind);
        assertEquals(1, lastFrontCallback().get("failReason"));
        assertEquals("请先升级APP版本再开锁", lastFrontCallback().get("toastStr"));
    }

    @Test
    public void withBluetoothOffARefusedPromptEndsTheUnlock() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        // With the adapter off, the plugin asks for Bluetooth to be enabled once the location
        // prompt is answered. That request is started for a result, which the next lines take from
        // the activity's shadow.
        DartExecutor.Reply reply = engine.getDartExecutor().invokeFromDart(CHANNEL, "openBleDoor", args("protocol_yaoguang_nb_ble_01"));
        PermissionPrompt.allow(activity, Manifest.permission.ACCESS_FINE_LOCATION);
        ShadowActivity.IntentForResult prompt = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, prompt.intent.getAction());

        // the host activity hands the prompt's answer to the plugins
        engine.getPlugins().onActivityResult(prompt.requestCode, Activity.RESULT_CANCELED, null);
        // The error reaches the reply only after the main looper runs the work that the cancelled
        // result queued. The message is carried in errorCode, not in result.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        assertEquals("error", reply.kind);
        assertEquals("需要开启蓝牙，再进行操作", reply.errorCode);
    }

    @Test
    public void afterAConfigurationChangeThePromptsAnswerStillReachesTheUnlock() {
        // Detaching with true marks a configuration change. The plugin is then attached to a new
        // activity before the unlock starts, and the cancelled prompt result delivered through the
        // registry must still end the pending unlock.
        engine.getPlugins().detachFromActivity(true);
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        engine.getPlugins().attachToActivity(activity);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        DartExecutor.Reply reply = engine.getDartExecutor().invokeFromDart(CHANNEL, "openBleDoor", args("protocol_yaoguang_nb_ble_01"));
        PermissionPrompt.allow(activity, Manifest.permission.ACCESS_FINE_LOCATION);
        ShadowActivity.IntentForResult prompt = shadowOf(activity).getNextStartedActivityForResult();
        engine.getPlugins().onActivityResult(prompt.requestCode, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        assertEquals("需要开启蓝牙，再进行操作", reply.errorCode);
    }

    @Test
    public void aCommandTheLockRefusesEndsTheUnlockWithAnError() {
        Lock lock = new Lock("0000fde6-0000-1000-8000-00805f9b34fb", "0000fdc7-0000-1000-8000-00805f9b34fb",
                "0000fdc8-0000-1000-8000-00805f9b34fb");
        // The interceptor in serve then makes the GATT write fail, and serve returns before
        // reading writes or sending a reply. This is why the reply frame here can be null.
        lock.refusesWrites = true;
        DartExecutor.Reply reply = open("protocol_yaoguang_nb_ble_01", lock, null);
        assertEquals("error", reply.kind);
        assertEquals("发送开锁指令失败", reply.errorCode);
        assertEquals(2, lastFrontCallback().get("failReason"));
    }

    /**
     * serve must follow the answered prompt, because it hands the device to whatever scan
     * callbacks the plugin has registered by then; with none, nothing would connect.
     */
    private DartExecutor.Reply open(String version, Lock lock, String replyFrame) {
        DartExecutor.Reply reply = engine.getDartExecutor().invokeFromDart(CHANNEL, "openBleDoor", args(version));
        PermissionPrompt.allow(activity, Manifest.permission.ACCESS_FINE_LOCATION);
        lock.serve(replyFrame);
        return reply;
    }

    /**
     * Builds the argument map the plugin reads: bleMac and versionCode at the top, and openDoorCmd
     * holding the bldCmd hex list, the command name and its id.
     */
    private static Map<String, Object> args(String version) {
        Map<String, Object> cmd = new HashMap<>();
        cmd.put("bldCmd", List.of("A1", "A1B2C3"));
        cmd.put("cmd", "open");
        cmd.put("commandId", "c-1");
        Map<String, Object> args = new HashMap<>();
        args.put("bleMac", MAC);
        args.put("versionCode", version);
        args.put("openDoorCmd", cmd);
        return args;
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> lastFrontCallback() {
        List<DartExecutor.Sent> sent = new ArrayList<>(engine.getDartExecutor().sent());
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (sent.get(i).channel.equals(CHANNEL) && sent.get(i).call.method.equals("bleCmdResultFrontCallback")) {
                return (Map<String, Object>) sent.get(i).call.arguments;
            }
        }
        throw new AssertionError("no bleCmdResultFrontCallback in " + sent);
    }

    /** The stand-in lock: advertises its address, serves one GATT service and answers a write with reply frames. */
    private static final class Lock {
        final BluetoothGattService service;
        final BluetoothGattCharacteristic notify;
        /**
         * Filled by serve with the last bytes the plugin wrote; stays null when writes are
         * refused.
         */
        byte[] written;
        /**
         * Read when serve installs the connection interceptor, so it must be set before serve
         * runs.
         */
        boolean refusesWrites;

        /**
         * Builds one primary service with a write characteristic and a reply characteristic. The
         * reply characteristic can notify and carries the configuration descriptor, so the plugin
         * can subscribe before it writes.
         */
        Lock(String serviceUuid, String writeUuid, String notifyUuid) {
            service = new BluetoothGattService(UUID.fromString(serviceUuid), BluetoothGattService.SERVICE_TYPE_PRIMARY);
            BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(UUID.fromString(writeUuid),
                    BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
            notify = new BluetoothGattCharacteristic(UUID.fromString(notifyUuid),
                    BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_WRITE,
                    BluetoothGattCharacteristic.PERMISSION_READ);
            notify.addDescriptor(new BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_WRITE));
            service.addCharacteristic(write);
            service.addCharacteristic(notify);
        }

        void serve(String replyFrame) {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            BluetoothDevice device = adapter.getRemoteDevice(MAC);
            ShadowBluetoothDevice shadowDevice = shadowOf(device);
            // Runs when the plugin opens a GATT connection. It makes the service discoverable,
            // lets the reply characteristic notify, and fixes the outcome of every characteristic
            // write.
            shadowDevice.setGattConnectionInterceptor(gatt -> {
                shadowOf(gatt).addDiscoverableService(service);
                shadowOf(gatt).allowCharacteristicNotification(notify);
                shadowOf(gatt).setWriteCharacteristicResult(refusesWrites ? BluetoothStatusCodes.ERROR_UNKNOWN : BluetoothStatusCodes.SUCCESS);
            });
            // Lets the plugin finish starting its scan before a result is delivered.
            idle();
            // The callbacks are copied first, so a callback that stops the scan cannot change the
            // list being walked.
            for (ScanCallback callback : new ArrayList<>(shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks())) {
                // A match with no scan record, signal strength -40 and timestamp 0; the plugin
                // only needs the device.
                callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, new ScanResult(device, null, -40, 0));
            }
            idle();
            // Each unlock opens a new connection, so the last GATT in the list belongs to this
            // one, even when earlier opens in the same test left theirs behind.
            List<BluetoothGatt> gatts = shadowDevice.getBluetoothGatts();
            BluetoothGatt gatt = gatts.get(gatts.size() - 1);
            // The shadow does not report the connection by itself, so the connected state is
            // delivered by hand. The plugin then discovers services and writes the command frames.
            shadowOf(gatt).getGattCallback().onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS,
                    BluetoothProfile.STATE_CONNECTED);
            idle();
            if (refusesWrites) {
                return;
            }
            // getLatestWrittenBytes holds only the final write, which is what the A1B2C3 check
            // relies on.
            written = shadowOf(gatt).getLatestWrittenBytes();
            assertTrue("the command frames were written", written != null);
            // The reply is set on the reply characteristic and announced as a change, as a real
            // lock's notification would be.
            notify.setValue(ByteUtils.INSTANCE.hexStringToBytes(replyFrame));
            shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, notify);
            idle();
        }

        /**
         * Runs 20 ms of main-looper work, enough for the plugin's queued steps between each stage
         * of serve.
         */
        private static void idle() {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }
}
