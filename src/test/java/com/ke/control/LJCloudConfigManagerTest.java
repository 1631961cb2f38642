/*
 * Tests LJCloudConfigManager against the local server, reached through the lj.server system
 * property. Two features are PUT on the server, and a check pulls them into the manager. Values
 * are read by feature and key, or by dotted path with a default. After one feature is deleted on
 * the server, a second check drops only that feature.
 */
package com.ke.control;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.ke.httpserver.LJQTestEnv;
import com.ke.shadow.common.http.bean.SdkHttpParam;
import com.tencent.mmkv.MMKV;

import localserver.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Cloud config: fetched from the shadow server, kept, read by key and path, and dropped when the server drops it. */
@RunWith(RobolectricTestRunner.class)
public class LJCloudConfigManagerTest {

    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start(0);
        System.setProperty("lj.server", server.baseUrl());
    }

    @After
    public void tearDown() {
        System.clearProperty("lj.server");
        server.stop();
    }

    private void check(LJCloudConfigManager manager) throws Exception {
        // A one-element array lets the callback lambda set the flag that await polls.
        boolean[] done = {false};
        manager.checkControl(new SdkHttpParam(), () -> done[0] = true);
        LJQTestEnv.await(() -> done[0]);
    }

    @Test
    public void configIsFetchedKeptReadAndDropped() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // MMKV is initialised before the manager is first used, as it keeps the fetched config.
        MMKV.initialize(app);
        LJQTestEnv.call(server, "PUT", "config/control/feature/im", "{\"enable\":true,\"limit\":{\"max\":3}}");
        LJQTestEnv.call(server, "PUT", "config/control/feature/share", "{\"channel\":\"wx\"}");
        LJCloudConfigManager manager = LJCloudConfigManager.Companion.getMInstance();

        check(manager);
        assertEquals(true, manager.getConfigValue("im", "enable"));
        // The number 3 comes back as the double 3.0. A missing path such as im.limit.min returns
        // the given default, -1.
        assertEquals(3.0, manager.getDeepConfigValue("im.limit.max", 0));
        assertEquals(-1, manager.getDeepConfigValue("im.limit.min", -1));
        assertEquals("wx", manager.getConfigValue("share", "channel", ""));

        LJQTestEnv.call(server, "DELETE", "config/control/feature/share", null);
        check(manager);
        // The deleted feature reads back as an empty string, while im keeps its values.
        assertEquals("", manager.getConfigs("share"));
        assertEquals(true, manager.getConfigValue("im", "enable"));
    }
}
