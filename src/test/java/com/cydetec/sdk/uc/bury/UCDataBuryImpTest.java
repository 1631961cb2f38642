/*
 * Checks that the login SDK batches its analytics events. Two events are recorded through
 * UCDataBuryImp pointed at the local server. The main looper is then advanced in steps of
 * DigDelayedSendApiClient.DELAY_MS. The server's "dig" route must see nothing after half the
 * delay, and then one post holding both events in order. tearDown releases the singleton and stops
 * the server.
 */
package com.cydetec.sdk.uc.bury;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.cydetec.common.dig.DigDelayedSendApiClient;
import com.cydetec.sdk.uc.params.LoginParam;
import com.cydetec.sdk.uc.util.ContextHolder;
import com.google.gson.JsonArray;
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

import java.time.Duration;
import java.util.List;

/** The login SDK's analytics events reach the analytics server, gathered into one delayed post. */
@RunWith(RobolectricTestRunner.class)
public class UCDataBuryImpTest {
    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start(0);
    }

    @After
    public void tearDown() {
        UCDataBuryImp.getInstance().release();
        server.stop();
    }

    @Test
    public void loginEventsArePostedTogetherAfterTheDelay() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ContextHolder.init(app);
        UCDataBuryImp bury = UCDataBuryImp.getInstance();
        // The analytics server address comes only from digServer, so posts land on the local
        // server.
        bury.init(app, new LoginParam.Builder().digServer(server.baseUrl()).build());

        bury.loginBtnClick("pwd");
        bury.smsGetSuccess();
        // the SDK assembles events on its own thread; the client then schedules its post
        for (int i = 0; i < 100 && shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().isZero(); i++) {
            Thread.sleep(50);
        }
        Thread.sleep(300);
        // Advancing half the delay must not trigger the post.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(DigDelayedSendApiClient.DELAY_MS / 2));
        assertTrue(received().isEmpty());

        // A further full delay passes the send time. The post then travels over the network, so it
        // is polled for rather than read at once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(DigDelayedSendApiClient.DELAY_MS));
        List<JsonElement> posts = waitForPosts();
        assertEquals(1, posts.size());
        // Items keep call order: the button click first, then the SMS event.
        JsonArray items = posts.get(0).getAsJsonObject().getAsJsonArray("items");
        assertEquals(2, items.size());
        JsonObject click = items.get(0).getAsJsonObject();
        assertEquals(DigCfg.EventId.LOGIN_BTN_CLICK, click.get("evt").getAsString());
        assertEquals(DigCfg.PID, click.get("pid").getAsString());
        // The login type passed to loginBtnClick comes back under the action object, next to the
        // SDK version key.
        assertEquals("pwd", click.getAsJsonObject("action").get(DigCfg.LOGIN_TYPE).getAsString());
        assertTrue(click.getAsJsonObject("action").has(DigCfg.KEY_SDK_VERSION));
        assertEquals(DigCfg.EventId.SMS_GET_SUCCESS, items.get(1).getAsJsonObject().get("evt").getAsString());
    }

    private List<JsonElement> received() {
        return ReportRoutes.of(server).received("dig");
    }

    /**
     * Waits up to 100 × 100 ms = 10 s for the first post, then returns whatever has arrived, which
     * may be empty.
     */
    private List<JsonElement> waitForPosts() throws InterruptedException {
        for (int i = 0; i < 100 && received().isEmpty(); i++) {
            Thread.sleep(100);
        }
        return received();
    }
}
