/*
 * Tests the Flutter network plugin end to end under Robolectric, with the app's routes served by a
 * local server. Each test starts that server, registers the plugin on a fresh FlutterEngine, then
 * invokes channel methods as Dart would. The call helper packs a URL and a copy of the params into
 * the argument map. The answer helper waits for the reply, requires the "success" kind and parses
 * the string result as JSON, so HTTP and network failures show up only as the errorCode field. One
 * test covers GET, JSON POST, form POST and image upload; the other covers the 401 sign-out and a
 * request to a stopped server.
 */
package com.prirevio.apartment.saas.flutter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.prirevio.apartment.saas.AppTestEnv;
import com.prirevio.apartment.saas.LjApplication;
import com.prirevio.apartment.saas.base.UserInfoUtil;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.dart.DartExecutor;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import localserver.AppRoutes;
import localserver.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Dart network proxy: requests go out with the app's headers and come back as JSON strings. */
@RunWith(RobolectricTestRunner.class)
public class FlutterNetPluginTest {
    /**
     * Must match the channel name the plugin registers, or the invocations below reach no handler.
     */
    private static final String CHANNEL = "flutter_as_network_plugin";
    private LocalServer server;
    private FlutterEngine engine;

    @Before
    public void setUp() throws Exception {
        // The server starts before initConfigs and the engine, so the configuration is set up
        // while the local routes are already answering.
        server = AppTestEnv.start();
        LjApplication.instance.initConfigs();
        engine = new FlutterEngine(LjApplication.instance);
        // The plugin is added before any test call so its channel handler exists when
        // invokeFromDart runs.
        engine.getPlugins().add(new FlutterNetPlugin());
    }

    @After
    public void tearDown() {
        // Stopping the server after each test keeps sessions and recorded data from carrying into
        // the next test.
        AppTestEnv.stop(server);
    }

    @Test
    public void getPostAndUploadCarryTheSignedInUser() throws Exception {
        AppTestEnv.signIn(server);
        // Seeds a house under the code R-1 so the share request below, which asks for that code,
        // gets its title back.
        AppRoutes.of(server).addHouse("R-1", new AppRoutes.House("阳光公寓 1室", "朝阳区", 3500, 30.5, "1室1厅"));

        JsonObject share = call("getNetData", "zulin-saas-house/decen/house/houseUnitShare", Map.of("rentUnitCode", "R-1"));
        assertEquals(0, share.get("errorCode").getAsInt());
        assertEquals("阳光公寓 1室", share.getAsJsonObject("data").get("houseTitle").getAsString());

        // A HashMap is used because Map.of rejects null values, and clientVersion is deliberately
        // null.
        Map<String, Object> consent = new HashMap<>();
        consent.put("deviceId", "device-1");
        consent.put("agreementVersion", "2,2");
        consent.put("clientVersion", null);
        assertEquals(0, call("postJsonNetData", "app/agreement/grant/saveRecord", consent).get("errorCode").getAsInt());
        assertEquals(0, call("postFormNetData", "app/agreement/grant/saveRecord", consent).get("errorCode").getAsInt());
        // Both encodings post to the same route, so the server should hold one consent record per
        // request, two in all.
        assertEquals(2, AppRoutes.of(server).consentRecords().size());

        // A temp file with known bytes lets the upload be compared byte for byte with what the
        // server stored.
        File image = File.createTempFile("room", ".jpg");
        Files.write(image.toPath(), "jpeg-bytes".getBytes(StandardCharsets.UTF_8));
        Map<String, Object> upload = new HashMap<>();
        upload.put("url", image.getPath());
        // postImage takes the local file path under "url" and no params map, so it is invoked
        // directly rather than through call.
        JsonObject uploaded = answer(engine.getDartExecutor().invokeFromDart(CHANNEL, "postImage", upload));
        assertEquals(0, uploaded.get("errorCode").getAsInt());
        assertArrayEquals("jpeg-bytes".getBytes(StandardCharsets.UTF_8),
                AppRoutes.of(server).uploads().values().iterator().next());
    }

    @Test
    public void anExpiredTokenLogsOutAndAFailedRequestAnswersMinus1012() throws Exception {
        AppTestEnv.signIn(server);
        // the server forgets the session: it answers 401 and the app logs the user out
        server.stop();
        // The restarted server is stored in the field so tearDown stops this instance and not the
        // one already stopped.
        server = AppTestEnv.start();
        JsonObject expired = call("getNetData", "zulin-saas-house/decen/house/houseUnitShare", Map.of("rentUnitCode", "R-1"));
        assertEquals(401, expired.get("errorCode").getAsInt());
        // The sign-out after the 401 is not finished when the reply arrives, so the test polls
        // until the user info is cleared.
        AppTestEnv.await(() -> UserInfoUtil.INSTANCE.getUserInfo() == null);

        server.stop();
        // With nothing listening, the request cannot connect, yet the reply is still of the
        // "success" kind and carries -1012 in errorCode.
        assertEquals(-1012, call("getNetData", "zulin-saas-house/decen/house/houseUnitShare", Map.of()).get("errorCode").getAsInt());
        // The failed request leaves the user signed out.
        assertNull(UserInfoUtil.INSTANCE.getUserInfo());
    }

    private JsonObject call(String method, String url, Map<String, Object> params) {
        Map<String, Object> args = new HashMap<>();
        args.put("url", url);
        // The params are copied into a mutable HashMap, which also accepts maps built with Map.of.
        args.put("params", new HashMap<>(params));
        return answer(engine.getDartExecutor().invokeFromDart(CHANNEL, method, args));
    }

    /**
     * The Dart-side reply completes asynchronously, so it is awaited before its kind and result
     * are read.
     */
    private static JsonObject answer(DartExecutor.Reply reply) {
        AppTestEnv.await(reply::isDone);
        assertEquals("success", reply.kind);
        // The result is expected to be a JSON object encoded as a string; a non-string result
        // fails the cast.
        return JsonParser.parseString((String) reply.result).getAsJsonObject();
    }
}
