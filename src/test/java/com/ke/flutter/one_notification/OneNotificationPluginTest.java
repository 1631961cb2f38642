/*
 * Adds the notification plugin to two engines and checks both directions. A Dart
 * "flutterPostToNative" call on the first engine reaches a native subscriber. A native post
 * reaches that subscriber and is sent to each engine as "nativePostToFlutter". The main looper is
 * idled before each check, so work posted to it has run.
 */
package com.ke.flutter.one_notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.dart.DartExecutor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Notifications between Dart and native, over two engines. */
@RunWith(RobolectricTestRunner.class)
public class OneNotificationPluginTest {

    @Test
    public void dartPostReachesNativeAndNativePostReachesEveryEngine() {
        Application app = RuntimeEnvironment.getApplication();
        FlutterEngine first = new FlutterEngine(app);
        FlutterEngine second = new FlutterEngine(app);
        first.getPlugins().add(new OneNotificationPlugin());
        second.getPlugins().add(new OneNotificationPlugin());

        List<Object> received = new ArrayList<>();
        // The subscription is keyed on the test instance and removed with unsubscribe(this) at the
        // end.
        OneNotification.subscribe(this, "SPChanged", item -> received.add(item.object));
        Map<String, Object> args = new HashMap<>();
        args.put("name", "SPChanged");
        args.put("object", "fromDart");
        DartExecutor.Reply reply = first.getDartExecutor().invokeFromDart("one_notification", "flutterPostToNative", args);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("success", reply.kind);
        assertEquals(1, received.size());
        assertEquals("fromDart", received.get(0));

        OneNotification.post("SPChanged", "fromNative");
        shadowOf(Looper.getMainLooper()).idle();
        // Index 1, because the post from Dart is at index 0.
        assertEquals("fromNative", received.get(1));
        for (FlutterEngine engine : new FlutterEngine[]{first, second}) {
            // Each engine's first sent message must be the native post, so nothing may have been
            // sent to either engine for the post that came from Dart.
            DartExecutor.Sent sent = engine.getDartExecutor().sent().get(0);
            assertEquals("nativePostToFlutter", sent.call.method);
            assertEquals("fromNative", sent.call.<String>argument("object"));
        }
        OneNotification.unsubscribe(this);
        assertTrue(reply.isDone());
    }
}
