/*
 * Drives MainActivity under Robolectric against a local server that AppTestEnv starts before each
 * test and stops after it. Each test signs in a user, sets that user's server-side state, then
 * opens the screen through open(), which loads the app configs, builds the activity and grants
 * storage permission. The tests then act on the bottom navigation, the shown dialogs and the
 * started services. They check results through the calls recorded on the cached Flutter fragment
 * engine's Dart executor, the fragment manager and the Robolectric shadows. The tests that never
 * look for the bank agreement dialog set syncAuthorized before opening; the one that leaves it
 * unset waits for that dialog.
 */
package com.prirevio.apartment.saas.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.prirevio.apartment.saas.AppTestEnv;
import com.prirevio.apartment.saas.LjApplication;
import com.prirevio.apartment.saas.PermissionPrompt;
import com.prirevio.apartment.saas.R;
import com.prirevio.apartment.saas.flutter.FlutterPageSharedFragment;
import com.prirevio.apartment.saas.flutter.FlutterPortal;
import com.prirevio.apartment.saas.update.UpdateService;
import com.prirevio.apartment.saas.update.dialog.AppUpdateDialog;
import com.prirevio.apartment.saas.view.Fragment.IMFragment;
import com.prirevio.apartment.saas.view.dialog.HouseSyncAgreementDialog;

import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.embedding.engine.dart.DartExecutor;

import java.time.Duration;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import localserver.AppRoutes;
import localserver.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The main screen: its tabs, the bank data-sync pop-up and the in-app update. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private LocalServer server;
    /**
     * Set by open() and replaced after the recreation test rebuilds the activity, so tearDown acts
     * on the latest activity; the null check covers a test that fails before open() runs.
     */
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() throws Exception {
        server = AppTestEnv.start();
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        AppTestEnv.stop(server);
    }

    @Test
    public void tabsSwitchTheFlutterPageOrShowMessages() {
        AppRoutes.User user = AppTestEnv.signIn(server);
        user.syncAuthorized = true;
        MainActivity main = open();
        BottomNavigationView tabs = main.findViewById(R.id.main_bottom_navigation);

        // Two tabs are selected in a row, so at least two navigatorTo calls may be recorded;
        // last() below keeps only the newest, the one for the customer tab.
        tabs.setSelectedItemId(R.id.navigation_house);
        tabs.setSelectedItemId(R.id.navigation_customer);
        List<DartExecutor.Sent> sent = FlutterEngineCache.getInstance().get(FlutterPortal.FRAGMENT_ENGINE_ID)
                .getDartExecutor().sent();
        // The customer tab must arrive in Dart as tab 3 inside the call's argument map.
        assertEquals(3, ((Map<?, ?>) last(sent, "navigatorTo").call.arguments).get("tab"));

        tabs.setSelectedItemId(R.id.navigation_im);
        // Advancing the main looper by 20 ms lets the messages tab's fragment work run before the
        // fragment is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        Fragment im = find(main);
        assertTrue(im.isVisible());
        // The messages fragment must also have put its own child fragment into
        // R.id.simple_fragment.
        assertTrue(im.getChildFragmentManager().findFragmentById(R.id.simple_fragment) != null);
    }

    @Test
    public void aRecreatedScreenKeepsOneFlutterPageAndTheMessagesTabStillHides() {
        AppRoutes.User user = AppTestEnv.signIn(server);
        user.syncAuthorized = true;
        open();
        ((BottomNavigationView) controller.get().findViewById(R.id.main_bottom_navigation)).setSelectedItemId(R.id.navigation_im);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        Bundle state = new Bundle();
        // Saving the state before destroying and passing that bundle to setup() rebuilds the
        // screen as after a configuration change, so the fragment manager restores its fragments
        // from the bundle.
        controller.saveInstanceState(state).pause().stop().destroy();
        controller = Robolectric.buildActivity(MainActivity.class).setup(state);
        MainActivity main = controller.get();
        assertFalse(main.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));

        // Only top-level fragments are counted; a restored page plus a newly added one would give
        // 2 and fail the check.
        long pages = main.getSupportFragmentManager().getFragments().stream()
                .filter(fragment -> fragment instanceof FlutterPageSharedFragment).count();
        assertEquals(1, pages);
        ((BottomNavigationView) main.findViewById(R.id.main_bottom_navigation)).setSelectedItemId(R.id.navigation_house);
        // The restored messages fragment must still be hidden by a later tab switch.
        assertFalse(find(main).isVisible());
    }

    @Test
    public void bankAgreementIsAskedUntilAuthorized() {
        AppRoutes.User user = AppTestEnv.signIn(server);
        open();
        // The agreement dialog appears asynchronously after the screen opens, so the test polls
        // instead of reading the latest dialog at once.
        AppTestEnv.await(() -> ShadowDialog.getLatestDialog() instanceof HouseSyncAgreementDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_agree).performClick();
        AppTestEnv.await(() -> !dialog.isShowing());
        // The flag is read from the server's user record, so this passes only if the agree click
        // reached the server.
        assertTrue(user.syncAuthorized);
    }

    @Test
    public void aNewerVersionIsOfferedAndDownloaded() {
        AppRoutes.User user = AppTestEnv.signIn(server);
        user.syncAuthorized = true;
        // Publishes version code 2, name "1.1.0", with a package body that is plain text and not
        // an installable package.
        AppRoutes.of(server).publish(2, "1.1.0", "修复了已知问题", false, "not-a-signed-package".getBytes(StandardCharsets.UTF_8));
        MainActivity main = open();
        AppTestEnv.await(() -> ShadowDialog.getLatestDialog() instanceof AppUpdateDialog);
        AppUpdateDialog offer = (AppUpdateDialog) ShadowDialog.getLatestDialog();
        assertEquals("发现新版本 V 1.1.0", shadowOf(offer).getTitle().toString());
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        // off Wi-Fi the user confirms first
        Dialog latest = ShadowDialog.getLatestDialog();
        // Comparing with offer keeps the test from clicking the update offer a second time when no
        // confirmation dialog was shown.
        if (latest instanceof AlertDialog && latest != offer) {
            ((AlertDialog) latest).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }

        // Robolectric records startService calls instead of running the service, so the intent is
        // read back from the application shadow.
        Intent command = shadowOf(LjApplication.instance).getNextStartedService();
        assertEquals(UpdateService.class.getName(), command.getComponent().getClassName());
        assertEquals(2, command.getIntExtra("command_type", -1));
        // The recorded intent is replayed into a real UpdateService instance; startCommand(0, 1)
        // passes flags 0 and start id 1.
        Robolectric.buildService(UpdateService.class, command).create().startCommand(0, 1);
        // the package arrives but carries no signature of this app, so it is refused
        AppTestEnv.await(() -> "新版本下载失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        // A failed download must leave the main screen running.
        assertFalse(main.isFinishing());
    }

    /**
     * Configs are loaded before the activity is built so the screen starts with them in place.
     */
    private MainActivity open() {
        LjApplication.instance.initConfigs();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The storage prompt is answered after setup(), once the activity exists to receive the
        // grant.
        PermissionPrompt.allow(controller.get(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return controller.get();
    }

    /**
     * Scans from the end so the newest call with that method name wins; when none matches, the
     * error lists every recorded call.
     */
    private static DartExecutor.Sent last(List<DartExecutor.Sent> sent, String method) {
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (sent.get(i).call.method.equals(method)) {
                return sent.get(i);
            }
        }
        throw new AssertionError("no " + method + " in " + sent);
    }

    /**
     * Returns the first IMFragment among the activity's top-level fragments and fails the test
     * when none is attached.
     */
    private static Fragment find(MainActivity main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof IMFragment) {
                return fragment;
            }
        }
        throw new AssertionError("no IMFragment");
    }
}
