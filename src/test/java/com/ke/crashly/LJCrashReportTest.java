/*
 * Covers crash reporting across two starts. The default handler is replaced by one that records
 * the throwable. A simulated crash after LJCrashReport.init must reach that recorder with no
 * upload yet. A second init then uploads the kept crash, with user extras and the device id, while
 * CrashGlobalInfoPorter uploads the user. tearDown restores the JVM-wide default handler and
 * clears lj.server.
 */
package com.ke.crashly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.JsonObject;
import com.ke.crashly.globalinfo.CrashGlobalInfoPorter;
import com.ke.httpserver.LJQTestEnv;

import localserver.LibsRoutes;
import localserver.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A crash is kept when it happens and reported at the next start; the signed-in user is reported for matching. */
@RunWith(RobolectricTestRunner.class)
public class LJCrashReportTest {

    private LocalServer server;
    private Thread.UncaughtExceptionHandler systemHandler;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start(0);
        System.setProperty("lj.server", server.baseUrl());
        // Saved so tearDown can put the JVM-wide handler back after the test replaces it.
        systemHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @After
    public void tearDown() {
        Thread.setDefaultUncaughtExceptionHandler(systemHandler);
        System.clearProperty("lj.server");
        server.stop();
    }

    @Test
    public void crashIsReportedAtNextStartWithTheUser() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Throwable[] ended = {null};
        // Installed before init, so it is the handler the SDK's own handler is expected to pass
        // crashes on to.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> ended[0] = e);
        LJQTestEnv.start(app);
        LJCrashReport.init(app, true);
        LJCrashReport.putUserAdditionInfo("brandName", "Acme");
        IllegalStateException boom = new IllegalStateException("boom");

        // Calls the handler directly instead of throwing, so the test thread keeps running.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), boom);
        assertEquals(boom, ended[0]);
        LibsRoutes routes = LibsRoutes.of(server);
        // At this point the crash has only been stored, not sent.
        assertTrue(routes.uploads("crash").isEmpty());

        // A second init acts as the next start and sends the stored crash.
        LJCrashReport.init(app, true);
        // Uploads user info with ucId uc-1 and an empty phone, both read back below.
        CrashGlobalInfoPorter.upload("Tom", "uc-1", null, "");
        LJQTestEnv.await(() -> !routes.uploads("crash").isEmpty() && !routes.uploads("crash_global_info").isEmpty());
        // Each upload body wraps its entries in a list. The global-info body nests a second list
        // inside its first entry.
        JsonObject crash = routes.uploads("crash").get(0).getAsJsonObject().getAsJsonArray("list").get(0).getAsJsonObject();
        assertTrue(crash.get("stack").getAsString().contains("boom"));
        assertEquals("Acme", crash.getAsJsonObject("userAddition").get("brandName").getAsString());
        assertEquals(LJQTestEnv.UDID, crash.get("udid").getAsString());
        JsonObject user = routes.uploads("crash_global_info").get(0).getAsJsonObject().getAsJsonArray("list").get(0)
                .getAsJsonObject().getAsJsonArray("list").get(0).getAsJsonObject();
        assertEquals("uc-1", user.get("ucId").getAsString());
        assertEquals("", user.get("phone").getAsString());
    }
}
