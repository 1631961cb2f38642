/*
 * Feeds Helper one small JSON record at a time and watches the local server's report routes for
 * posts under slowway. The first 59 records must post nothing. The 60th must produce exactly one
 * post holding all 60 records, along with the mark, the sub_platform and a udid in its public
 * block.
 */
package com.prirevio.flutter.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import localserver.LocalServer;
import localserver.ReportRoutes;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Cached Flutter performance records go out together once 60 are held. */
@RunWith(RobolectricTestRunner.class)
public class HelperTest {
    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start(0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void cachedRecordsGoOutTogetherAtTheCacheLimit() throws Exception {
        Helper helper = new Helper(RuntimeEnvironment.getApplication());
        // The loop runs i from 1 to 59, one record short of the limit.
        for (int i = 1; i < 60; i++) {
            helper.cacheThenUploadData("{\"frame\":" + i + "}");
        }
        // Waiting 300 ms gives any early asynchronous upload time to reach the server before the
        // empty check.
        Thread.sleep(300);
        assertTrue(ReportRoutes.of(server).received("slowway").isEmpty());

        helper.cacheThenUploadData("{\"frame\":60}");
        List<JsonElement> posts = waitFor(1);
        assertEquals(1, posts.size());
        JsonObject batch = posts.get(0).getAsJsonObject();
        assertEquals(60, batch.getAsJsonArray("data").size());
        assertEquals("LJBaseProberUI", batch.get("mark").getAsString());
        assertEquals("flutter", batch.getAsJsonObject("public").get("sub_platform").getAsString());
        assertTrue(batch.getAsJsonObject("public").has("udid"));
    }

    /**
     * Polls up to 100 times at 100 ms (about 10 seconds) and then returns whatever arrived, so a
     * timeout shows up as a wrong size in the caller's check.
     */
    private List<JsonElement> waitFor(int count) throws InterruptedException {
        for (int i = 0; i < 100 && ReportRoutes.of(server).received("slowway").size() < count; i++) {
            Thread.sleep(100);
        }
        return ReportRoutes.of(server).received("slowway");
    }
}
