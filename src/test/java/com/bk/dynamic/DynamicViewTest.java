/*
 * Robolectric tests for dynamic views, run against a local template server that is started before
 * each test and stopped after it. The first test renders a downloaded card and checks its text and
 * its click event. The second resets the module directory while a module file is only half
 * received and checks that the module still loads. Each asynchronous result is waited for on a
 * condition with AppTestEnv.await rather than read at once.
 */
package com.bk.dynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bk.dynamic.bean.ModuleItem;
import com.bk.dynamic.core.IEventInfo;
import com.prirevio.apartment.saas.AppTestEnv;
import com.prirevio.apartment.saas.LjApplication;
import com.tmall.wireless.vaf.virtualview.event.EventData;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import localserver.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class DynamicViewTest {
    private LocalServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = AppTestEnv.start();
    }

    @After
    public void tearDown() {
        AppTestEnv.stop(mServer);
    }

    /**
     * PUTs the template under dynamic/template/<name> and fails unless the server answers 200. The
     * body is encoded as UTF-8 so non-ASCII template text arrives intact.
     */
    private void publish(String name, String template) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(mServer.baseUrl() + "dynamic/template/" + name).openConnection();
        connection.setRequestMethod("PUT");
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(template.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, connection.getResponseCode());
        connection.disconnect();
    }

    /**
     * Depth-first search for the first TextView whose text matches exactly; contentEquals compares
     * a styled CharSequence by its characters. The null it returns when nothing matches is what
     * the await conditions test for.
     */
    private static TextView findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void aCardDownloadedFromTheServerShowsItsDataAndDeliversItsClick() throws Exception {
        // the app's own start: IM opens and sets up the dynamic views
        AppTestEnv.signIn(mServer);
        LjApplication.instance.initConfigs();
        // The first child binds the title and takes its click action from link. The second child
        // shows the first branch of its conditional, because vacant is true in the data rendered
        // below.
        publish("house_card", "{\"name\":\"house_card\",\"type\":\"layout\",\"children\":["
                + "{\"type\":\"text\",\"text\":\"${house.title}\",\"action\":\"${link}\"},"
                + "{\"type\":\"text\",\"text\":\"@{${vacant} ? 空置 : 已租}\"}]}");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DynamicView view = new DynamicView(activity);
        activity.setContentView(view);
        final List<String> clicks = new ArrayList<>();
        // The handler accepts only trigger type 0 and records the event id with the view index, so
        // one click gives one entry.
        view.registerEventInfoHandler(new IEventInfo() {
            @Override
            public boolean isIntercept(int triggerType, String eventId, EventData event, DynamicView v) {
                return triggerType == 0;
            }

            @Override
            public void onProcess(String eventId, JSONObject originData, EventData event, DynamicView v) {
                clicks.add(eventId + " " + event.paramMap.get(EventData.EVENT_DATA_PARAM_VIEW_INDEX));
            }
        });
        view.setTemplateInfo("house_card", null);
        view.render(new JSONObject("{\"house\":{\"title\":\"两居室\"},\"link\":\"apartment://house/7\",\"vacant\":true}"));

        // the download's answer is posted to the main thread behind the window's next frame
        AppTestEnv.await(() -> findText(view, "两居室") != null);
        TextView title = findText(view, "两居室");
        assertNotNull(findText(view, "空置"));
        title.performClick();
        // The expected entry shows that the action was resolved from the data to the link value
        // and that the clicked view has index 0.
        assertEquals("apartment://house/7 0", String.join(",", clicks));
    }

    @Test
    public void aModuleStillDownloadingIsLoadedThoughTheWorkDirIsResetMeanwhile() throws Exception {
        AppTestEnv.signIn(mServer);
        LjApplication.instance.initConfigs();
        publish("house_card", "{\"name\":\"house_card\",\"type\":\"text\",\"text\":\"${title}\"}");
        DynamicDownloadManager manager = DynamicDownloadManager.getInstance();
        final Integer[] reset = new Integer[1];
        // The reset is asynchronous, and its code lands in a one-element array because a lambda
        // cannot assign a local variable.
        manager.resetWorkDir(false, (code, item) -> reset[0] = code);
        AppTestEnv.await(() -> reset[0] != null);

        // a template server that sends half of the file, then the rest once let go
        byte[] template = "{\"name\":\"room_card\",\"type\":\"text\",\"text\":\"${room}\"}".getBytes(StandardCharsets.UTF_8);
        CountDownLatch rest = new CountDownLatch(1);
        // Port 0 picks a free port, and a backlog of 1 is enough for the single connection this
        // loopback server takes.
        try (ServerSocket slow = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            Thread sender = new Thread(() -> {
                try (Socket socket = slow.accept()) {
                    BufferedReader request = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                    // Reads request lines until the blank line that ends the HTTP headers.
                    while (!request.readLine().isEmpty()) {
                    }
                    OutputStream out = socket.getOutputStream();
                    // Content-Length announces the whole file, so the client keeps waiting for the
                    // second half instead of finishing early.
                    out.write(("HTTP/1.1 200 OK\r\nContent-Length: " + template.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                    // The 51-byte template goes out as 25 bytes now and 26 after the latch opens,
                    // because the second write takes the remainder.
                    out.write(template, 0, template.length / 2);
                    out.flush();
                    rest.await();
                    out.write(template, template.length / 2, template.length - template.length / 2);
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            });
            sender.start();
            ModuleItem item = new ModuleItem();
            item.name = "room_card";
            item.version = 1;
            item.url = "http://127.0.0.1:" + slow.getLocalPort() + "/room_card";
            item.isEnabled = true;
            item.fileName = "room_card_1.out";
            final Integer[] loaded = new Integer[1];
            manager.loadModule("room_card", null, item, (code, module) -> loaded[0] = code);
            File dir = new File(manager.getModuleDir());
            // Exactly one .tmp file means the download has started and is still partial, which is
            // the moment the reset is meant to hit.
            AppTestEnv.await(() -> dir.list((d, name) -> name.endsWith(".tmp")).length == 1);

            // the work dir is reset from the disk while the file is still coming
            manager.resetWorkDir(true, null);
            // Waits up to about 500 ms, 50 checks 10 ms apart, for the partial file to vanish, and
            // continues either way.
            for (int i = 0; i < 50 && dir.list((d, name) -> name.endsWith(".tmp")).length == 1; i++) {
                Thread.sleep(10);
            }
            // Only now is the rest of the file sent, so the load can finish only after the reset.
            rest.countDown();
            AppTestEnv.await(() -> loaded[0] != null);
            sender.join();
            assertEquals(0, (int) loaded[0]);
        }
    }
}
