/*
 * Starts the local server, registers two IM users with their tokens in ImState, and opens the IM
 * SDK session for one of them through openIM, which also records login-invalid notices. In the
 * first test user 1001 posts over plain HTTP, creating a conversation with 1002 and sending a
 * message. The test then waits for 1002's SDK session to receive that message over the long link.
 * In the second test a session for 1002 opens with 1001's token and must get an invalid-login
 * notice with code 10102 and end up unconnected. tearDown closes the IM singleton before stopping
 * the server.
 */
package localserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.cydetec.sdk.IM;
import com.cydetec.sdk.im.bean.LoginInvalidInfo;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.itf.LoginSignatureListener;
import com.cydetec.sdk.im.itf.MsgListener;
import com.cydetec.sdk.im.net.api.IMUri;
import com.cydetec.sdk.im.param.IMParam;
import com.cydetec.sdk.im.param.OauthInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The IM long link: a message sent by one user reaches another's IM session, and a bad identify ends it. */
@RunWith(RobolectricTestRunner.class)
public class LongLinkTest {
    private LocalServer server;
    private ImState im;
    /**
     * Copy-on-write lists, since SDK callbacks may add entries from other threads while the test
     * thread reads them.
     */
    private final List<Msg> received = new CopyOnWriteArrayList<>();
    private final List<LoginInvalidInfo> invalid = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start(0);
        im = ImState.of(server);
        // Each call registers a user id, a display name and the token that belongs to that user.
        im.signIn("1001", "甲", "token-a");
        im.signIn("1002", "乙", "token-b");
    }

    @After
    public void tearDown() {
        IM.getInstance().closeIM();
        server.stop();
    }

    private void openIM(String ucid, String token) {
        Application app = RuntimeEnvironment.getApplication();
        IM.getInstance().initIM(app, new IMParam(ucid, true, IMUri.SERVER_ENV_DEV, token, "app", "key", "ua", "device"), null);
        IM.getInstance().registerLoginSignatureListener(new LoginSignatureListener() {
            @Override
            public void loginInvalid(LoginInvalidInfo info) {
                invalid.add(info);
            }

            @Override
            public void onOauthTokenRefresh(OauthInfo oauthInfo) {
            }
        });
    }

    /**
     * Each round idles the main looper and sleeps 20 ms, for at most 500 rounds (at least 10
     * seconds), then asserts once more so a timeout fails the test.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** What another device of a user posts to the IM server. */
    private String post(String token, String path, String... fields) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < fields.length; i += 2) {
            form.add(fields[i], fields[i + 1]);
        }
        Request request = new Request.Builder().url(server.baseUrl() + path)
                .header("Cydetec-Access-Token", token).post(form.build()).build();
        // try-with-resources closes the response after the body is read.
        try (okhttp3.Response response = new OkHttpClient().newCall(request).execute()) {
            return response.body().string();
        }
    }

    @Test
    public void messageReachesTheOtherUserThroughTheLongLink() throws Exception {
        openIM("1002", "token-b");
        IM.getInstance().registerMsgListener(new MsgListener() {
            @Override
            public long getConvId() {
                return -1;
            }

            @Override
            public void onMsgUpdated(Msg msg) {
                received.add(msg);
            }
        });
        // Posting starts only after the long link is connected.
        await(() -> IM.getInstance().isMarsConnected());

        String created = post("token-a", "conv/create", "members", "1002", "conv_type", "1");
        // The new conversation id sits at data.conv_info.conv_id in the create reply.
        long convId = com.google.gson.JsonParser.parseString(created).getAsJsonObject()
                .getAsJsonObject("data").getAsJsonObject("conv_info").get("conv_id").getAsLong();
        post("token-a", "msg/send", "conv_id", String.valueOf(convId), "msg_type", "1",
                "msg_payload", "晚上七点看房", "msg_local_id", "1", "msg_summary", "晚上七点看房");

        await(() -> !received.isEmpty());
        Msg msg = received.get(0);
        assertEquals(convId, msg.getConvId());
        // The sender must be 1001, the owner of token-a, even though it reached 1002's session.
        assertEquals("1001", msg.getMsgFrom());
        assertEquals("晚上七点看房", msg.getMsgContent());
    }

    @Test
    public void aTokenThatIsNotTheUsersEndsTheSession() throws Exception {
        // token-a belongs to user 1001, so it does not match user 1002.
        openIM("1002", "token-a");
        await(() -> invalid.stream().anyMatch(info -> info.code == 10102));
        assertFalse(IM.getInstance().isMarsConnected());
    }
}
