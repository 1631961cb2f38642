/*
 * Tests the runner's two containers against the engines that FlutterPortal.init caches under
 * ENGINE_ID and FRAGMENT_ENGINE_ID. For the activity, it notes how many messages the engine
 * already held, then expects the page's onCreate, carrying a route built from the flutter_url
 * extra, followed by onResume. It then drives initialRoute, openPage and closePage from Dart. For
 * the shared fragment, it checks the same onCreate on the second engine and that navigatorTo sends
 * a tab switch.
 */
package com.ke.flutterrunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.cydetec.router2.Router;
import com.ke.flutterrunner.app.RunnerFlutterActivity;
import com.ke.flutterrunner.app.SharedRunnerFlutterFragment;
import com.prirevio.apartment.saas.flutter.FlutterPortal;
import com.prirevio.apartment.saas.web.WebViewActivity;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.embedding.engine.dart.DartExecutor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** Flutter pages hosted by the runner's containers, and Dart's page calls on "flutter_runner". */
@RunWith(RobolectricTestRunner.class)
public class FlutterRunnerPluginTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The router is set up for this app's package before the portal starts and before any
        // openPage call in the tests.
        Router.init(app.getPackageName(), "test");
        // Debug flag false; the engines the tests read from the cache come from this call.
        FlutterPortal.init(app, false);
    }

    @After
    public void tearDown() {
        FlutterEngineCache.getInstance().put(FlutterPortal.ENGINE_ID, null);
        // Both cached engines are cleared so each test's setUp builds fresh ones.
        FlutterEngineCache.getInstance().put(FlutterPortal.FRAGMENT_ENGINE_ID, null);
    }

    @Test
    public void activityPageTellsDartItsRouteAndDartOpensAndClosesPages() {
        FlutterEngine engine = FlutterEngineCache.getInstance().get(FlutterPortal.ENGINE_ID);
        engine.getPlugins().add(new FlutterRunnerPlugin());
        DartExecutor dart = engine.getDartExecutor();
        // the application's start may already have spoken to the engine
        int before = dart.sent().size();
        Intent intent = new Intent(app, RunnerFlutterActivity.class).putExtra("flutter_url", "apartment://mine");
        ActivityController<RunnerFlutterActivity> page = Robolectric.buildActivity(RunnerFlutterActivity.class, intent).setup();

        // Messages are read from the noted count onward, so the first new one must be the page's
        // onCreate.
        DartExecutor.Sent created = dart.sent().get(before);
        assertEquals("onCreate", created.call.method);
        assertEquals("flutter_url=apartment://mine", created.call.argument("initialRoute"));
        assertEquals("onResume", dart.sent().get(before + 1).call.method);
        // Dart can also ask for the route, and gets the same string the onCreate message carried.
        assertEquals("flutter_url=apartment://mine", dart.invokeFromDart("flutter_runner", "initialRoute", null).result);

        Map<String, Object> open = new HashMap<>();
        open.put("url", "apartment://webPage");
        // The url inside urlParams is expected to come back as the "url" extra of the started
        // WebViewActivity.
        open.put("urlParams", Collections.singletonMap("url", "http://127.0.0.1/"));
        assertEquals(true, dart.invokeFromDart("flutter_runner", "openPage", open).result);
        // Read from the page's own shadow, so the start must have gone through the hosting
        // activity.
        Intent started = shadowOf(page.get()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("http://127.0.0.1/", started.getStringExtra("url"));

        Map<String, Object> close = new HashMap<>();
        // The uniqueId from onCreate tells the plugin which page to close.
        close.put("uniqueId", created.call.argument("uniqueId"));
        close.put("result", Collections.singletonMap("picked", "a"));
        assertEquals(true, dart.invokeFromDart("flutter_runner", "closePage", close).result);
        assertTrue(page.get().isFinishing());
        // The result map becomes extras on a RESULT_OK result intent: {"picked": "a"} gives the
        // extra picked = "a".
        assertEquals(Activity.RESULT_OK, shadowOf(page.get()).getResultCode());
        assertEquals("a", shadowOf(page.get()).getResultIntent().getStringExtra("picked"));
    }

    @Test
    public void sharedFragmentRunsOnTheSecondEngineAndSwitchesTabs() {
        DartExecutor dart = FlutterEngineCache.getInstance().get(FlutterPortal.FRAGMENT_ENGINE_ID).getDartExecutor();
        int before = dart.sent().size();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SharedRunnerFlutterFragment fragment = new SharedRunnerFlutterFragment();
        android.os.Bundle args = new android.os.Bundle();
        args.putString("flutter_url", "apartment://dartFragment");
        fragment.setArguments(args);
        // commitNow runs the fragment's attach and create at once, so the onCreate message exists
        // before the checks.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        assertEquals("onCreate", dart.sent().get(before).call.method);
        assertEquals("flutter_url=apartment://dartFragment", dart.sent().get(before).call.argument("initialRoute"));
        fragment.navigatorTo(2);
        // The last message is checked, because the fragment may have sent lifecycle messages after
        // onCreate.
        DartExecutor.Sent last = dart.sent().get(dart.sent().size() - 1);
        assertEquals("navigatorTo", last.call.method);
        assertEquals(2, (int) last.call.<Integer>argument("tab"));
    }
}
