package com.ke.httpserver;

import android.app.Application;
import android.os.Looper;

import com.ke.httpserver.upload.LJQConfigApi;
import com.ke.httpserver.upload.LJQUploadUtils;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import localserver.LocalServer;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the monitoring library as a new process of the app would (Robolectric keeps the
 * library's singletons from earlier tests), and helps tests talk to the local server.
 */
public final class LJQTestEnv {

    public static final String UDID = "udid-test";

    private LJQTestEnv() {
    }

    public static void start(Application app) throws Exception {
        String[][] singletons = {{"com.ke.httpserver.database.LJQCommonDataHelper", "mInstance"},
                {"com.ke.httpserver.database.LJQDbUtils", "sHelper"},
                {"com.ke.httpserver.event.LJQPageEventManager", "sInstance"}};
        for (String[] singleton : singletons) {
            Field field = Class.forName(singleton[0]).getDeclaredField(singleton[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
        LJQUploadUtils.init(app, true, true, new LJQConfigApi() {
            @Override
            public String getUdid() {
                return UDID;
            }

            @Override
            public String getUuid() {
                return "uuid-test";
            }

            @Override
            public String getSsid() {
                return "ssid-test";
            }
        });
    }

    /** Sends a JSON request to the server; its answer's body. */
    public static String call(LocalServer server, String method, String path, String json) throws Exception {
        RequestBody body = json == null ? null : RequestBody.create(json, MediaType.get("application/json"));
        Request request = new Request.Builder().url(server.baseUrl() + path).method(method, body).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return response.body().string();
        }
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
