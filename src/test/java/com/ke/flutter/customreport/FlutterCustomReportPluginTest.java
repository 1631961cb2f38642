/*
 * Drives the report plugin directly through onMethodCall with Dart-shaped argument maps and checks
 * what reaches a report server started fresh for each test. setUp starts the server and tearDown
 * stops it. waitFor polls the server's received list for one report kind. Call order matters: the
 * custom report is sent once with the non-fatal switch closed, then resent after the switch is
 * opened, and only the resend may arrive under "non_fatal_error".
 */
package com.ke.flutter.customreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ke.non_fatal_error.ReportSwitch;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import localserver.LocalServer;
import localserver.ReportRoutes;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Dart's error and custom reports reach the report server; custom errors only once their switch is open. */
@RunWith(RobolectricTestRunner.class)
public class FlutterCustomReportPluginTest {
    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port.
        server = LocalServer.start(0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void reportsReachTheServerAndCustomErrorsWaitForTheirSwitch() throws Exception {
        FlutterCustomReportPlugin plugin = new FlutterCustomReportPlugin();
        Map<String, Object> info = new HashMap<>();
        info.put("sortType", "3");
        info.put("style", "0");
        info.put("eventName", "pay");
        info.put("tag", "order");
        info.put("message", "timeout");
        info.put("userInfo", "u1");
        Map<String, Object> args = new HashMap<>();
        args.put("customReportInfo", info);

        // This first custom report is sent while the non-fatal switch is still closed; the check
        // after the error report shows it did not arrive.
        invoke(plugin, "reportCustomInfo", args);
        Map<String, Object> error = new HashMap<>();
        error.put("style", "1");
        error.put("sortType", "2");
        error.put("errorType", "StateError");
        error.put("message", "bad state");
        error.put("stackTrace", "#0 main");
        error.put("pageName", "home");
        error.put("needSymbolized", true);
        Map<String, Object> errorArgs = new HashMap<>();
        errorArgs.put("errorReportInfo", error);
        invoke(plugin, "reportErrorInfo", errorArgs);
        JsonObject flutterError = waitFor("flutter_error").get(0).getAsJsonObject();
        assertEquals("StateError", flutterError.get("errorType").getAsString());
        assertEquals("home", flutterError.get("pageName").getAsString());
        // Checked only after the error report has arrived, so the earlier custom report has had
        // the same time to get through.
        assertTrue(ReportRoutes.of(server).received("non_fatal_error").isEmpty());

        ReportSwitch.getInstance().openNonfatalError();
        invoke(plugin, "reportCustomInfo", args);
        List<JsonElement> errors = waitFor("non_fatal_error");
        // Exactly one report is expected, so the report sent before the switch opened must not be
        // replayed now.
        assertEquals(1, errors.size());
        JsonObject report = errors.get(0).getAsJsonObject();
        assertEquals("pay", report.get("name").getAsString());
        assertEquals("order", report.get("tag").getAsString());
        // sortType went out as the string "3" and comes back as the number 3.
        assertEquals(3, report.get("sortType").getAsInt());
    }

    /**
     * The callback's value lands in a one-slot array: success stores the result, error stores its
     * code and notImplemented stores "notImplemented". The slot is read as soon as onMethodCall
     * returns, so a reply that arrives later fails as null.
     */
    private static void invoke(FlutterCustomReportPlugin plugin, String method, Object args) {
        final Object[] reply = new Object[1];
        plugin.onMethodCall(new MethodCall(method, args), new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                reply[0] = result;
            }

            @Override
            public void error(String code, String message, Object details) {
                reply[0] = code;
            }

            @Override
            public void notImplemented() {
                reply[0] = "notImplemented";
            }
        });
        assertEquals(Boolean.TRUE, reply[0]);
    }

    /**
     * Polls up to 100 times, 100 ms apart (about 10 s), and returns the list even if it is still
     * empty, so a caller's get(0) then throws.
     */
    private List<JsonElement> waitFor(String kind) throws InterruptedException {
        for (int i = 0; i < 100 && ReportRoutes.of(server).received(kind).isEmpty(); i++) {
            Thread.sleep(100);
        }
        return ReportRoutes.of(server).received(kind);
    }
}
