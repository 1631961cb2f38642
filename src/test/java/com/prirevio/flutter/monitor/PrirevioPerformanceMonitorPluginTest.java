/*
 * Registers PrirevioPerformanceMonitorPlugin on a new FlutterEngine attached to a plain
 * AppCompatActivity, then calls its channel as Dart would. One test covers both methods.
 * uploadData's record must reach the server's slowway route inside a data array next to a public
 * block. getNetworkType's answer must follow the active network set on the shadowed
 * ConnectivityManager.
 */
package com.prirevio.flutter.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonObject;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.dart.DartExecutor;

import java.util.Map;

import localserver.LocalServer;
import localserver.ReportRoutes;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Flutter performance records go to the analytics collector with the device's public fields. */
@RunWith(RobolectricTestRunner.class)
public class PrirevioPerformanceMonitorPluginTest {
    private static final String CHANNEL = "flutter_basic_performance_plugin";
    private LocalServer server;
    private DartExecutor dart;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start(0);
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        FlutterEngine engine = new FlutterEngine(activity);
        engine.getPlugins().add(new PrirevioPerformanceMonitorPlugin());
        // The plugin is added first and the engine is then attached to the activity, so the plugin
        // also gets the activity.
        engine.getPlugins().attachToActivity(activity);
        dart = engine.getDartExecutor();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void uploadsRecordsAndTellsTheNetwork() throws InterruptedException {
        // The handler replies with the method name itself; the upload happens asynchronously after
        // that reply.
        assertEquals("uploadData", dart.invokeFromDart(CHANNEL, "uploadData",
                Map.of("jsonArgs", "{\"page\":\"home\",\"fps\":58}")).result);
        // Polls every 20 ms for up to 10 seconds; if nothing arrives, get(0) below fails the test.
        long end = System.currentTimeMillis() + 10_000;
        while (ReportRoutes.of(server).received("slowway").isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        JsonObject upload = ReportRoutes.of(server).received("slowway").get(0).getAsJsonObject();
        // The jsonArgs string is parsed into an object and sent as the first element of data.
        assertEquals("home", upload.getAsJsonArray("data").get(0).getAsJsonObject().get("page").getAsString());
        assertTrue(upload.has("public"));

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected mobile network of LTE subtype must be reported as "4g".
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
        assertEquals("4g", dart.invokeFromDart(CHANNEL, "getNetworkType", null).result);
        // With no active network the answer must be "none".
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals("none", dart.invokeFromDart(CHANNEL, "getNetworkType", null).result);
    }
}
