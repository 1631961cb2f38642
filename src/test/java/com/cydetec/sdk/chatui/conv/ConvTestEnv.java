/*
 * Starts the local server with three signed-in users, initializes the chat UI as me and blocks
 * until its long link is up. Tests then get helpers: polling waits that run the main looper,
 * lookup and tapping of views by their text, and HTTP calls to the server as any user. All
 * instances share the static port, so the servers of later tests reuse the first one's address.
 * Each instance must be closed to shut down IM and the server.
 */
package com.cydetec.sdk.chatui.conv;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.cydetec.sdk.IM;
import com.cydetec.sdk.chatui.conv.bean.MyInfoBean;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.init.dependency.IChatUiSdkDependency;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.exception.IMException;
import com.cydetec.sdk.im.param.IMParam;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import localserver.ImState;
import localserver.LocalServer;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.robolectric.RuntimeEnvironment;

/** The local server with users me, peer and other, and the chat UI signed in as me. */
public class ConvTestEnv {
    /**
     * One client is shared by every request made through call and as.
     */
    private static final OkHttpClient HTTP = new OkHttpClient();
    /** The chat UI keeps its API objects bound to the first server's address, so every test uses that port. */
    private static int sPort;
    public final LocalServer server;
    public final Application app;

    public ConvTestEnv() throws IOException {
        // sPort is 0 on the first start, so the server picks a port, which is then kept; every
        // later start asks for that same port.
        server = LocalServer.start(sPort);
        sPort = server.port();
        ImState im = ImState.of(server);
        im.signIn("me", "Me", "t-me");
        im.signIn("peer", "Peer", "t-peer");
        im.signIn("other", "Other", "t-other");
        app = RuntimeEnvironment.getApplication();
        ChatUiSdk.init(app, new IChatUiSdkDependency() {
            @Override
            public MyInfoBean getMyInfo() {
                return new MyInfoBean("me", "Me", "");
            }

            @Override
            public boolean isDebug() {
                return true;
            }
        }, null);
        // Tests start only once the long link reports that it is connected.
        ChatUiSdk.openIM(app, new IMParam("me", false, 1, "t-me", "app", "key", "ua", "device"));
        await(() -> IM.getInstance().isMarsConnected());
    }

    public void close() {
        ChatUiSdk.closeIM();
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
    }

    /**
     * Polls every 20 ms for up to 15 s. Each round, idleFor also advances the main looper's clock
     * by 20 ms so that delayed main-thread tasks come due. The final idle runs whatever the last
     * round posted.
     */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the conversation has reached the device's own list. */
    public static void awaitSynced(long convId) {
        // A one-slot array lets the callback set the flag that the lambda returns.
        boolean[] found = new boolean[1];
        await(() -> {
            // Each poll starts a new fetch, and its answer may only be seen on a later poll. The
            // |= keeps the flag set once any answer has held the conversation.
            IM.getInstance().fetchSpecificConvList(null, new CallBackListener<List<ConvBean>>() {
                @Override
                public void onResponse(List<ConvBean> list) {
                    for (ConvBean conv : list) {
                        found[0] |= conv.convId == convId;
                    }
                }

                @Override
                public void onError(IMException e) {
                }
            });
            return found[0];
        });
    }

    /** The shown TextView with exactly this text, or null. */
    public static TextView find(View view, String text) {
        // Searches depth-first in child order, so the first shown match wins and hidden views
        // never match.
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the view showing the text: its nearest clickable parent, or the list row holding it. */
    public static void click(View root, String text) {
        View view = find(root, text);
        // Climbs to the nearest clickable ancestor, but stops early at a direct child of an
        // AdapterView, because such a row is tapped through its list.
        while (!view.isClickable() && !(view.getParent() instanceof AdapterView)) {
            view = (View) view.getParent();
        }
        if (view.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view.getParent();
            int position = list.getPositionForView(view);
            // performItemClick fires the list's item listener with the row's position and its
            // adapter id.
            list.performItemClick(view, position, list.getItemIdAtPosition(position));
        } else {
            view.performClick();
        }
        // Runs whatever the tap posted to the main thread before returning.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A call to the server as a user; answers the data of {errno, error, data}. */
    public JsonElement as(String token, String method, String path, String... params) throws IOException {
        JsonObject answer = call(server, token, method, path, params);
        // Fails on any nonzero errno, with the whole answer as the failure message.
        assertEquals(answer.toString(), 0, answer.get("errno").getAsInt());
        return answer.get("data");
    }

    /** A call to the server's HTTP path as the user of the token; answers {errno, error, data}. */
    public static JsonObject call(LocalServer server, String token, String method, String path, String... params)
            throws IOException {
        HttpUrl.Builder url = HttpUrl.get(server.baseUrl() + path).newBuilder();
        FormBody.Builder form = new FormBody.Builder();
        // The params alternate name and value: a GET puts them in the query, and any other method
        // puts them in a form body.
        for (int i = 0; i < params.length; i += 2) {
            if ("GET".equals(method)) {
                url.addQueryParameter(params[i], params[i + 1]);
            } else {
                form.add(params[i], params[i + 1]);
            }
        }
        Request.Builder request = new Request.Builder().header("Cydetec-Access-Token", token).url(url.build());
        // Without this, the builder stays a GET with no body.
        if (!"GET".equals(method)) {
            request.method(method, form.build());
        }
        try (Response response = HTTP.newCall(request.build()).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }

    /** A conversation the user makes with the members (1 one-to-one, 2 group). */
    public long conv(String token, int type, String members) throws IOException {
        // For example, conv("t-peer", 1, "me") posts members=me and conv_type=1 and returns
        // data.conv_info.conv_id.
        return as(token, "POST", "conv/create", "members", members, "conv_type", String.valueOf(type))
                .getAsJsonObject().getAsJsonObject("conv_info").get("conv_id").getAsLong();
    }

    public long send(String token, long convId, int type, String payload) throws IOException {
        // The summary repeats the payload and the local id is always 1; the result is data.msg_id.
        return as(token, "POST", "msg/send", "conv_id", String.valueOf(convId), "msg_type", String.valueOf(type),
                "msg_payload", payload, "msg_summary", payload, "msg_local_id", "1").getAsJsonObject().get("msg_id").getAsLong();
    }
}
