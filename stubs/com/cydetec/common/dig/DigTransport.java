// Part of the common analytics ("dig") library replacement (outside library): posts report JSON to the configured server's /report/{kind}.
package com.cydetec.common.dig;

import android.util.Log;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public final class DigTransport {
    private static final String TAG = "DigTransport";
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    private static final OkHttpClient CLIENT = new OkHttpClient();

    /** Told whether a post reached the server with a 2xx answer; null on success, else the reason. */
    public interface Result {
        void done(Throwable error);
    }

    private DigTransport() {
    }

    /**
     * The server's base URL: {@code server} when it is an http(s) URL, else the shared
     * {@code lj.server} setting; null when neither is set (nothing is sent then).
     */
    public static String baseUrl(String server) {
        String base = server != null && server.matches("(?i)https?://.*") ? server : System.getProperty("lj.server");
        if (base == null || base.isEmpty()) {
            return null;
        }
        return base.endsWith("/") ? base : base + "/";
    }

    /** Posts asynchronously to {base}report/{kind}. */
    public static void post(OkHttpClient client, String server, String kind, String json, String userAgent, final Result result) {
        String base = baseUrl(server);
        if (base == null) {
            Log.w(TAG, "no report server configured (lj.server); " + kind + " dropped");
            if (result != null) {
                result.done(new IOException("no report server configured"));
            }
            return;
        }
        Request.Builder request = new Request.Builder().url(base + "report/" + kind).post(RequestBody.create(json, JSON));
        if (userAgent != null && !userAgent.isEmpty()) {
            request.header("User-Agent", userAgent);
        }
        (client != null ? client : CLIENT).newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (result != null) {
                    result.done(e);
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                response.close();
                if (result != null) {
                    result.done(response.isSuccessful() ? null : new IOException("HTTP " + response.code()));
                }
            }
        });
    }

    /** Posts and waits; the server's answer body, or null when it failed or nothing is configured. */
    public static String postNow(String kind, String json) {
        String base = baseUrl(null);
        if (base == null) {
            return null;
        }
        Request request = new Request.Builder().url(base + "report/" + kind).post(RequestBody.create(json, JSON)).build();
        try (Response response = CLIENT.newCall(request).execute()) {
            return response.isSuccessful() && response.body() != null ? response.body().string() : null;
        } catch (IOException e) {
            Log.w(TAG, kind + " post failed: " + e);
            return null;
        }
    }
}
