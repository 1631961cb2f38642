/*
 * Checks the SDK's default message operations: the long-press menu, taps on messages of different
 * types, and tel links. The SDK is initialised in setUp with a business dependency whose analytics
 * sink records each event into events and its parameters into params. Every onEvent overload ends
 * in the three-argument one, so each test can assert the exact events produced. All messages come
 * from msg and belong to the same conversation 5 that setUp builds.
 */
package com.cydetec.sdk.chatui.init.dependency.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.component.location.LocationDetailMapActivity;
import com.cydetec.sdk.chatui.conv.bean.MyInfoBean;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.init.dependency.IChatStatisticalAnalysisDependency;
import com.cydetec.sdk.chatui.init.dependency.IChatUiSdkDependency;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.db.table.Msg;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The SDK's default message taps and long-press menu, with their analytics handed to the host's sink. */
@RunWith(RobolectricTestRunner.class)
public class DefaultChatMsgOperationDependencyTest {
    /**
     * Each entry reads "app eventId" and sits at the same index as its parameter map in params.
     */
    private final List<String> events = new ArrayList<>();
    private final List<Map<String, String>> params = new ArrayList<>();
    private Activity activity;
    private ConvBean conv;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // getMyInfo returns null and isDebug true; the business dependency differs from the
        // default only in its analytics sink.
        ChatUiSdk.init(activity.getApplication(), new IChatUiSdkDependency() {
            @Override
            public MyInfoBean getMyInfo() {
                return null;
            }

            @Override
            public boolean isDebug() {
                return true;
            }
        }, new DefaultChatUiBusinessDependency() {
            private final IChatStatisticalAnalysisDependency sink = new DefaultChatStatisticalAnalysisDependency() {
                @Override
                public void onEvent(String app, String eventId, Map<String, String> map) {
                    events.add(app + " " + eventId);
                    params.add(map);
                }

                // The four- and five-argument overloads drop eventType and page, then record
                // through the three-argument one.
                @Override
                public void onEvent(String app, String eventId, String eventType, Map<String, String> map) {
                    onEvent(app, eventId, map);
                }

                @Override
                public void onEvent(String app, String eventId, String eventType, String page, Map<String, String> map) {
                    onEvent(app, eventId, map);
                }
            };

            @Override
            public IChatStatisticalAnalysisDependency getChatStatisticalAnalysisDependency() {
                return sink;
            }
        });
        // The id 5 matches the convId that msg sets, and it reappears as the "5" in the event's
        // conv_id.
        conv = new ConvBean();
        conv.convId = 5;
        conv.convType = 1;
    }

    @Test
    public void longPressMenuCopiesTheTextAndReportsTheItem() {
        TextView anchor = new TextView(activity);
        // The anchor is set as the content view so the popup has a window to show against.
        activity.setContentView(anchor);
        ChatUiSdk.getChatMsgOperationDependency().onMsgLongClick(activity, activity, conv, null, msg(-1, "hello"), anchor);
        // Advancing the main looper by 600 ms lets the popup show before it is fetched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        PopupWindow menu = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        View copy = find(menu.getContentView(), activity.getString(R.string.chatui_menu_copy));
        // The menu for this text message must also offer the reply item.
        assertNotNull(find(menu.getContentView(), activity.getString(R.string.chatui_menu_reply)));
        copy.performClick();

        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("hello", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // A single copy yields exactly one event, from app "im_app" with id 38553.
        assertEquals("[im_app 38553]", events.toString());
        // The event names the tapped item by its label and carries the conversation id and the
        // app's package name.
        assertEquals(activity.getString(R.string.chatui_menu_copy), params.get(0).get("click_item"));
        assertEquals("5", params.get(0).get("conv_id"));
        assertEquals(activity.getPackageName(), params.get(0).get("bundleIdentifier"));
    }

    @Test
    public void tapsOpenTheMapThePlayerAndTheDialer() {
        // A type -9 message whose content has name, address, lat, lon and level must open
        // LocationDetailMapActivity and log an event containing 12135.
        ChatUiSdk.getChatMsgOperationDependency().onMsgClick(activity, activity, conv,
                msg(-9, "{\"name\":\"Home\",\"address\":\"1 Road\",\"lat\":39.9,\"lon\":116.4,\"level\":15}"), null);
        Intent map = shadowOf(activity).getNextStartedActivity();
        assertEquals(LocationDetailMapActivity.class.getName(), map.getComponent().getClassName());
        assertTrue(events.toString(), events.toString().contains("12135"));

        // A type -8 message with both url and thumbnail_url starts an activity.
        ChatUiSdk.getChatMsgOperationDependency().onMsgClick(activity, activity, conv,
                msg(-8, "{\"url\":\"http://127.0.0.1/v.mp4\",\"thumbnail_url\":\"http://127.0.0.1/v.png\"}"), null);
        assertNotNull(shadowOf(activity).getNextStartedActivity());
        // a video without its thumbnail does not open
        ChatUiSdk.getChatMsgOperationDependency().onMsgClick(activity, activity, conv,
                msg(-8, "{\"url\":\"http://127.0.0.1/v.mp4\"}"), null);
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        // A tel link opens the dialer with ACTION_DIAL and the same URI.
        ChatUiSdk.getChatMsgOperationDependency().onTelLinkClick(activity, "tel:10010");
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:10010", dial.getDataString());
    }

    /**
     * Each message gets conversation 5, message id 1 and sender peer; only type and content vary.
     */
    private static Msg msg(int type, String content) {
        Msg msg = new Msg();
        msg.setConvId(5);
        msg.setMsgId(1);
        msg.setMsgType(type);
        msg.setMsgFrom("peer");
        msg.setMsgContent(content);
        return msg;
    }

    private static View find(View view, String text) {
        // contentEquals compares text with any CharSequence, so spanned text also matches. The
        // search goes depth first in child order and returns the first match, or null.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
