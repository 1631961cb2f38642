/*
 * Caches an engine carrying the router plugin under "default_cached_engine_id", then builds the
 * runner activity, which the test expects to use that engine. A "closePage" call from Dart must
 * answer true and leave that activity finishing.
 */
package com.ke.flutter.router_plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ke.flutterrunner.app.RunnerFlutterActivity;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.embedding.engine.dart.DartExecutor;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Dart closes the native page that hosts its engine. */
@RunWith(RobolectricTestRunner.class)
public class PrirevioFlutterRouterPluginTest {

    @After
    public void tearDown() {
        // Putting null clears this entry so later tests do not get this engine.
        FlutterEngineCache.getInstance().put("default_cached_engine_id", null);
    }

    @Test
    public void closePageFromDartFinishesTheHostingPage() {
        FlutterEngine engine = new FlutterEngine(RuntimeEnvironment.getApplication());
        engine.getPlugins().add(new PrirevioFlutterRouterPlugin());
        // Cached before the activity is built, so the engine is there when the activity's setup
        // looks it up.
        FlutterEngineCache.getInstance().put("default_cached_engine_id", engine);
        ActivityController<RunnerFlutterActivity> page = Robolectric.buildActivity(RunnerFlutterActivity.class).setup();

        // closePage is sent with no arguments.
        DartExecutor.Reply reply = engine.getDartExecutor()
                .invokeFromDart("prirevio_flutter_router_plugin", "closePage", null);

        assertEquals("success", reply.kind);
        assertEquals(true, reply.result);
        assertTrue(page.get().isFinishing());
    }
}
