/*
 * Tests log salvage against the local server. The first test writes a log entry through KeLog and
 * posts three salvage records: expired for this device, valid for this device, and valid for
 * another device. It then fires the salvage route through Router and waits until the server has
 * marked records 1 and 2. Only record 2 gets its logs uploaded, and the other device's record
 * keeps no state. The second test asks LjLogApi for a record id and checks that the server created
 * it for this device.
 */
package com.ke.crashly.salvage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.cydetec.ljlog.protocol.KeLog;
import com.cydetec.router2.Router;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ke.crashly.uploadView.network.LjLogApi;
import com.ke.crashly.uploadView.network.bean.HttpsParams;
import com.ke.httpserver.LJQTestEnv;

import localserver.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/** Log salvage: a push asks for the logs of a window, they go to storage and the record is closed; and a record id is asked for. */
@RunWith(RobolectricTestRunner.class)
public class SalvageApiTest {

    private LocalServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start(0);
        System.setProperty("lj.server", server.baseUrl());
        app = RuntimeEnvironment.getApplication();
        LJQTestEnv.start(app);
    }

    @After
    public void tearDown() {
        System.clearProperty("lj.server");
        server.stop();
    }

    private JsonObject record(String id) throws Exception {
        // Reads a record's current JSON from the server by id.
        return JsonParser.parseString(LJQTestEnv.call(server, "GET", "netstat/neteye/salvage/record/" + id, null)).getAsJsonObject();
    }

    @Test
    public void pushUploadsTheLogsOfTheAskedWindowAndClosesExpiredRecords() throws Exception {
        KeLog.init(app, true, "");
        // This entry's text, including current:MainActivity, is what the uploaded log must
        // contain.
        KeLog.release(1, 1, "Crash Test", "current:MainActivity", Collections.emptyMap());
        long now = System.currentTimeMillis();
        // The window runs from a minute before now to a minute after, so it covers the entry just
        // written.
        String window = ",\"infoType\":1,\"startTime\":" + (now - 60_000) + ",\"endTime\":" + (now + 60_000);
        LJQTestEnv.call(server, "POST", "netstat/neteye/salvage/record",
                "{\"udid\":\"" + LJQTestEnv.UDID + "\"" + window + ",\"expireTime\":" + (now - 1) + "}");
        LJQTestEnv.call(server, "POST", "netstat/neteye/salvage/record",
                "{\"udid\":\"" + LJQTestEnv.UDID + "\"" + window + ",\"expireTime\":" + (now + 3_600_000) + "}");
        // Record 3 names another device, so this device's run must leave it untouched.
        LJQTestEnv.call(server, "POST", "netstat/neteye/salvage/record",
                "{\"udid\":\"another-device\"" + window + ",\"expireTime\":" + (now + 3_600_000) + "}");

        Router.init(app.getPackageName(), "test");
        Router.create("haishen://salvage").with("statisKey", "k").call();

        // Records are named record-1 to record-3 in posting order. Both of this device's records
        // get a state once they are handled.
        LJQTestEnv.await(() -> record("record-2").has("state") && record("record-1").has("state"));
        assertEquals("指令过期", record("record-1").get("msg").getAsString());
        JsonObject done = record("record-2");
        assertEquals(1, done.get("state").getAsInt());
        assertEquals("全部上传成功", done.get("msg").getAsString());
        String url = done.getAsJsonArray("logs").get(0).getAsJsonObject().get("url").getAsString();
        // The upload URL is absolute, so the base URL is cut off to call the path. The colon
        // appears URL-encoded in the stored file.
        assertTrue(LJQTestEnv.call(server, "GET", url.substring(server.baseUrl().length()), null).contains("current%3AMainActivity"));
        assertTrue(!record("record-3").has("state"));
    }

    @Test
    public void recordIdIsAskedForThisDevice() throws Exception {
        long now = System.currentTimeMillis();
        // Sets LjLogApi up with this device's udid, the package name, and times one second either
        // side of now.
        LjLogApi.inite(new HttpsParams(LJQTestEnv.UDID, app.getPackageName(), now - 1000, now, now + 1000, "android"));
        String[] got = {null};
        LjLogApi.fetchConfigurationInfo(recordId -> got[0] = recordId);
        LJQTestEnv.await(() -> got[0] != null);
        // The returned id must name a record the server holds for this udid.
        assertEquals(LJQTestEnv.UDID, record(got[0]).get("udid").getAsString());
    }
}
