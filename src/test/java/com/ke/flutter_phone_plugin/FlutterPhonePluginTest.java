/*
 * Boots the app's Flutter portal, takes the Dart executor of the engine it cached under ENGINE_ID,
 * builds a runner activity, and calls the phone plugin's channel as Dart would. canLaunchPhone is
 * checked before and after a dialer is registered for the tel: view intent, and once with no
 * number. launchPhone goes through a permission fragment whose result launch() supplies by hand. A
 * denial answers false; a grant answers true and starts an ACTION_CALL intent for the number.
 */
package com.ke.flutter_phone_plugin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import com.ke.flutterrunner.app.RunnerFlutterActivity;
import com.prirevio.apartment.saas.flutter.FlutterPortal;
import com.torneza.ljpermission.LjPermissionFragment;

import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.embedding.engine.dart.DartExecutor;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/** Dart asks whether the device can dial, and dials once the user allows calls; a refusal answers false. */
@RunWith(RobolectricTestRunner.class)
public class FlutterPhonePluginTest {

    @After
    public void tearDown() {
        // Both engine entries the portal cached are cleared so the next test's init starts without
        // them.
        FlutterEngineCache.getInstance().put(FlutterPortal.ENGINE_ID, null);
        FlutterEngineCache.getInstance().put(FlutterPortal.FRAGMENT_ENGINE_ID, null);
    }

    /**
     * Each call advances the main looper 400 ms so the work the call scheduled has run before the
     * fragment is looked up. It then feeds the given grant result straight into the fragment and
     * idles again so the plugin's reply is sent. If no fragment was added, asking is null and the
     * test fails here.
     */
    private static DartExecutor.Reply launch(DartExecutor dart, RunnerFlutterActivity page, int grant) {
        Map<String, Object> args = new HashMap<>();
        args.put("phoneNumber", "10086");
        args.put("headers", new HashMap<String, String>());
        DartExecutor.Reply reply = dart.invokeFromDart("flutter_phone_plugin", "launchPhone", args);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        LjPermissionFragment asking = (LjPermissionFragment) page.getFragmentManager().findFragmentByTag(LjPermissionFragment.TAG);
        asking.onRequestPermissionsResult(20000, new String[]{Manifest.permission.CALL_PHONE}, new int[]{grant});
        shadowOf(Looper.getMainLooper()).idle();
        return reply;
    }

    @Test
    public void dialsWhenAllowedAndAnswersEveryCall() {
        Application app = RuntimeEnvironment.getApplication();
        FlutterPortal.init(app, false);
        DartExecutor dart = FlutterEngineCache.getInstance().get(FlutterPortal.ENGINE_ID).getDartExecutor();
        RunnerFlutterActivity page = Robolectric.buildActivity(RunnerFlutterActivity.class).setup().get();
        Map<String, Object> number = new HashMap<>();
        number.put("phoneNumber", "10086");

        // Nothing resolves a tel: intent yet, so the answer is false.
        assertEquals(false, dart.invokeFromDart("flutter_phone_plugin", "canLaunchPhone", number).result);
        ResolveInfo dialer = new ResolveInfo();
        dialer.activityInfo = new ActivityInfo();
        dialer.activityInfo.packageName = "com.example.dialer";
        dialer.activityInfo.name = "com.example.dialer.Dial";
        // Registers a handler for exactly this ACTION_VIEW intent on tel:10086, which flips the
        // same question to true.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("tel:10086")), dialer);
        assertEquals(true, dart.invokeFromDart("flutter_phone_plugin", "canLaunchPhone", number).result);
        // With no phoneNumber in the arguments, the answer is false even though a dialer exists.
        assertEquals(false, dart.invokeFromDart("flutter_phone_plugin", "canLaunchPhone", new HashMap<>()).result);

        // The denial goes first; its reply is false.
        assertEquals(false, launch(dart, page, PackageManager.PERMISSION_DENIED).result);
        assertEquals(true, launch(dart, page, PackageManager.PERMISSION_GRANTED).result);
        Intent started;
        // Skips other started activities until the call intent. If none was started, started ends
        // null and the test fails on the next line.
        do {
            started = shadowOf(app).getNextStartedActivity();
        } while (started != null && !Intent.ACTION_CALL.equals(started.getAction()));
        assertEquals(Uri.parse("tel:10086"), started.getData());
    }
}
