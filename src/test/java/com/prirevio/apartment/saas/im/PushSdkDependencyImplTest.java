/*
 * Tests push delivery against a local server acting as the IM service. Three users sign in there,
 * and the push SDK is initialised with the app's PushSdkDependencyImpl and a logger that records
 * info lines. User 1002 subscribes, and the subscribe helper blocks until the SDK logs a line
 * starting with "subscribed 1002", so no message is sent before that. Messages are sent as other
 * users over plain OkHttp. The tests then wait on the shadow notification manager for a
 * notification tagged with the conversation id and numbered 1. ChatActivity.sCurrentConvId is
 * shared static state: one test sets it, and tearDown resets it to 0.
 */
package com.prirevio.apartment.saas.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.cydetec.sdk.chatui.conv.chat.ChatActivity;
import com.cydetec.sdk.push.PushManager;
import com.cydetec.sdk.push.log.ILogDependency;
import com.cydetec.sdk.push.param.PushParam;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import localserver.ImState;
import localserver.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

/** Push delivery: a message for a user without an IM long link arrives as a notification the app shapes. */
@RunWith(RobolectricTestRunner.class)
public class PushSdkDependencyImplTest {
    private LocalServer server;
    private Application app;
    private ShadowNotificationManager notifications;
    /**
     * A copy-on-write list lets SDK log callbacks add lines while await streams over the list from
     * the test thread.
     */
    private final List<String> log = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the server take any free port; post reads the actual address from baseUrl.
        server = LocalServer.start(0);
        ImState im = ImState.of(server);
        im.signIn("1001", "甲", "token-a");
        im.signIn("1002", "乙", "token-b");
        im.signIn("1003", "丙", "token-c");
        app = RuntimeEnvironment.getApplication();
        notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        // Info lines from the SDK are kept for subscribe to match; error callbacks are ignored.
        PushManager.getInstance().init(app, new PushParam(3, "app", "key", "ua", "device"),
                new PushSdkDependencyImpl(app), new ILogDependency() {
                    @Override
                    public void i(String tag, String msg) {
                        log.add(msg);
                    }

                    @Override
                    public void e(String tag, String msg, Throwable error) {
                    }
                });
    }

    @After
    public void tearDown() {
        // Unsubscribing and clearing the on-screen conversation before the server stops leaves the
        // next test with no subscription and no conversation on screen.
        PushManager.getInstance().unSubscribePush();
        ChatActivity.sCurrentConvId = 0;
        server.stop();
    }

    /**
     * Polls at most 300 times, 20 ms apart (about 6 seconds), idling the main looper each round so
     * posted work runs. The final assert makes a timeout fail the test.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The sender's client: opens the single chat with the user and writes text; answers the conversation id. */
    private long send(String token, String to, String text) throws Exception {
        JsonObject created = post(token, "conv/create", "members", to, "conv_type", "1");
        // The conversation id is read from data.conv_info.conv_id in the create response;
        // notifications are tagged with it.
        long convId = created.getAsJsonObject("data").getAsJsonObject("conv_info").get("conv_id").getAsLong();
        // Payload and summary both carry the text, and the local id is always "1".
        post(token, "msg/send", "conv_id", String.valueOf(convId), "msg_type", "1", "msg_payload", text,
                "msg_summary", text, "msg_local_id", "1");
        return convId;
    }

    /**
     * fields must come as name, value pairs; an odd count reads past the end of the array.
     */
    private JsonObject post(String token, String path, String... fields) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < fields.length; i += 2) {
            form.add(fields[i], fields[i + 1]);
        }
        // The sender is identified only by the access token header, so the token picks which
        // signed-in user sends.
        Request request = new Request.Builder().url(server.baseUrl() + path)
                .header("Cydetec-Access-Token", token).post(form.build()).build();
        // try-with-resources closes the response once its body has been read.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }

    private void subscribe() throws InterruptedException {
        PushManager.getInstance().subscribeUserPush("1002", "token-b");
        await(() -> log.stream().anyMatch(line -> line.startsWith("subscribed 1002")));
    }

    @Test
    public void messageArrivesAsNotificationThatOpensTheChat() throws Exception {
        subscribe();
        long convId = send("token-a", "1002", "明天签约");
        // The notification is looked up by the conversation id as tag and 1 as id.
        await(() -> notifications.getNotification(String.valueOf(convId), 1) != null);
        Notification notification = notifications.getNotification(String.valueOf(convId), 1);
        // The title is the sender's signed-in name ("甲" for 1001), and the text is the message
        // itself.
        assertEquals("甲", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("明天签约", notification.extras.getString(Notification.EXTRA_TEXT));

        notification.contentIntent.send();
        // Idling the looper lets the pending intent's activity start be recorded before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(ChatActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void noNotificationForTheConversationOnScreen() throws Exception {
        subscribe();
        long convId = send("token-a", "1002", "第一条");
        await(() -> notifications.getNotification(String.valueOf(convId), 1) != null);
        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        // Marks the first conversation as the one on screen.
        ChatActivity.sCurrentConvId = convId;
        send("token-a", "1002", "第二条");
        long otherConvId = send("token-c", "1002", "另一个会话");
        // Waiting for the other conversation's notification gives the second message time to be
        // handled, so the missing notification for convId means it was suppressed, not that it is
        // still on its way.
        await(() -> notifications.getNotification(String.valueOf(otherConvId), 1) != null);
        assertNull(notifications.getNotification(String.valueOf(convId), 1));
    }
}
