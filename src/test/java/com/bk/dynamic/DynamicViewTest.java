package com.bk.dynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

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
        publish("house_card", "{\"name\":\"house_card\",\"type\":\"layout\",\"children\":["
                + "{\"type\":\"text\",\"text\":\"${house.title}\",\"action\":\"${link}\"},"
                + "{\"type\":\"text\",\"text\":\"@{${vacant} ? 空置 : 已租}\"}]}");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DynamicView view = new DynamicView(activity);
        activity.setContentView(view);
        final List<String> clicks = new ArrayList<>();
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
        assertEquals("apartment://house/7 0", String.join(",", clicks));
    }
}
