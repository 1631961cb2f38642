/*
 * Calls the base plugin's channel methods the way Dart would, through the engine's DartExecutor,
 * against a plain AppCompatActivity and a local server. setUp registers the app's lifecycle
 * callback, then builds the activity, attaches the plugin to a new engine and subscribes this test
 * to the default EventBus, so posted share events collect in events. tearDown unsubscribes before
 * stopping the server. Calls that wait on the user, such as the location prompt and the QR scan,
 * return a reply at once that is filled in later. The test reads it only after PermissionPrompt
 * answers, or after the scanner hands back a result.
 */
package com.prirevio.apartment.saas.flutter;

import java.time.Duration;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.BarcodeView;
import com.prirevio.apartment.saas.AppTestEnv;
import com.prirevio.apartment.saas.LjApplication;
import com.prirevio.apartment.saas.PermissionPrompt;
import com.prirevio.apartment.saas.base.ApartmentLifecycleCallback;
import com.prirevio.apartment.saas.scan.SDIntentIntegrator;
import com.prirevio.apartment.saas.scan.SDScanActivity;
import com.prirevio.apartment.saas.scan.ScanConfig;
import com.prirevio.apartment.saas.view.event.ShareDialogEvent;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.dart.DartExecutor;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import localserver.AppRoutes;
import localserver.LocalServer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The base channel: app and user info, the dialer, dialogs by event, location and the QR scan. */
@RunWith(RobolectricTestRunner.class)
public class FlutterBasePluginTest {
    private static final String CHANNEL = "apartment_base_plugin";
    private LocalServer server;
    private FlutterEngine engine;
    private AppCompatActivity activity;
    /**
     * ShareDialogEvents posted on the default bus, in arrival order; answersInfoAndActs reads the
     * first one.
     */
    private final List<Object> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = AppTestEnv.start();
        // Registered before the activity is built, so the callback sees that activity start.
        LjApplication.instance.registerActivityLifecycleCallbacks(ApartmentLifecycleCallback.getInstance());
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        engine = new FlutterEngine(activity);
        engine.getPlugins().add(new FlutterBasePlugin(activity));
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        AppTestEnv.stop(server);
    }

    @Subscribe
    public void onShare(ShareDialogEvent event) {
        events.add(event);
    }

    @Test
    public void answersInfoAndActs() {
        AppRoutes.User user = AppTestEnv.signIn(server);

        assertEquals("1.0.0", call("getAppVersion", null).result);
        // getUserInfo answers a JSON string; the check only requires that it carries the signed-in
        // user's ucId.
        assertTrue(((String) call("getUserInfo", null).result).contains("\"ucId\":\"" + user.ucId + "\""));
        // The host the plugin reports must be the local server's base URL, which shows requests
        // are aimed at it.
        assertEquals(server.baseUrl(), call("getHost", null).result);

        assertEquals("success", call("callPhoneNumber", Map.of("phone", "13800000002")).kind);
        // ACTION_DIAL only opens the dialer with the number filled in; it does not place the call.
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000002", dial.getDataString());

        assertEquals("success", call("showShareDialog", Map.of("rentUnitCode", "R-9")).kind);
        assertEquals("R-9", ((ShareDialogEvent) events.get(0)).getRentUnitCode());

        // The reply is taken before the prompt is answered; its result becomes true only after
        // PermissionPrompt.allow grants the permission.
        DartExecutor.Reply location = call("requestLocationPermission", null);
        PermissionPrompt.allow(activity, Manifest.permission.ACCESS_FINE_LOCATION);
        assertEquals(true, location.result);
    }

    @Test
    public void scanAnswersTheDecodedText() throws Exception {
        DartExecutor.Reply reply = call("scan", null);
        PermissionPrompt.allow(activity, Manifest.permission.CAMERA);

        Intent scan = shadowOf(activity).getNextStartedActivity();
        assertEquals(SDScanActivity.class.getName(), scan.getComponent().getClassName());
        // The scan page's settings travel as a serialized ScanConfig under the integrator's extra
        // key.
        ScanConfig config = (ScanConfig) scan.getSerializableExtra(SDIntentIntegrator.EXTRA_SCAN_CONFIG);
        assertEquals("扫一扫", config.getTitle());

        // The scanner is only created, not started or resumed.
        SDScanActivity scanner = Robolectric.buildActivity(SDScanActivity.class, scan).create().get();
        // the camera's decoder hands its result to the capture manager's callback
        BarcodeView barcodeView = find(scanner.getWindow().getDecorView(), BarcodeView.class);
        // BarcodeView keeps the decode callback in a private field, so reflection is the way to
        // hand it a result without a camera.
        Field field = BarcodeView.class.getDeclaredField("callback");
        field.setAccessible(true);
        ((BarcodeCallback) field.get(barcodeView)).barcodeResult(
                new BarcodeResult(new Result("house:R-9", null, null, BarcodeFormat.QR_CODE), null));
        // The result reaches the Dart reply after main-looper work runs, so the looper is idled
        // before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));

        assertEquals("success", reply.kind);
        assertEquals("house:R-9", reply.result);
        assertTrue(scanner.isFinishing());
    }

    private DartExecutor.Reply call(String method, Object args) {
        return engine.getDartExecutor().invokeFromDart(CHANNEL, method, args);
    }

    /**
     * Depth-first search of the view tree. Returns the first view of the given type in child
     * order, the root included, or null when none matches.
     */
    private static <T> T find(android.view.View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
