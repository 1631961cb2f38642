/*
 * Drives one sign-in end to end under Robolectric, against a local server that setUp starts and
 * tearDown stops. The splash page opens the sign-in SDK's screens. The account page is filled in
 * and submitted, and the test waits until a stored user appears whose token the server maps to the
 * same ucId. It then attaches the base plugin to a fresh Flutter engine and calls it as Dart
 * would: first to open the password page, then to sign out. Signing out clears the stored user and
 * restarts the splash page. Started intents are consumed in order, so the order of steps matters.
 */
package com.prirevio.apartment.saas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.cydetec.sdk.uc.business.LoginActivity;
import com.cydetec.sdk.uc.business.login.UserAccountLoginFragment;
import com.prirevio.apartment.saas.base.UserInfo;
import com.prirevio.apartment.saas.base.UserInfoUtil;
import com.prirevio.apartment.saas.base.VerifyUtil;
import com.prirevio.apartment.saas.flutter.FlutterBasePlugin;
import com.prirevio.apartment.saas.view.activity.MainActivity;

import io.flutter.embedding.engine.FlutterEngine;


import localserver.AppRoutes;
import localserver.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Sign-in from the splash screen, then sign-out and the password page from the Flutter side. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private static final String PHONE = "13800004321";
    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestEnv.start();
        // Puts VerifyUtil in its initialised state before the splash page is built, so the page
        // goes past the consent step that SplashActivityTest exercises.
        VerifyUtil.INSTANCE.inited();
    }

    @After
    public void tearDown() {
        AppTestEnv.stop(server);
    }

    @Test
    public void theServiceTicketIsExchangedForTheAppSessionAndSignOutEndsIt() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AppTestEnv.await(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent loginIntent = shadowOf(splash).getNextStartedActivity();
        // The sign-in page is built from the very intent the splash page started, so it receives
        // whatever extras the splash page put on it.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, loginIntent).setup().get();
        // The SDK's views may be added after setup returns, so the test waits for the
        // password-login switch before clicking it.
        AppTestEnv.await(() -> login.findViewById(com.cydetec.sdk.uc.R.id.uc_tv_pwd_login) != null);
        login.findViewById(com.cydetec.sdk.uc.R.id.uc_tv_pwd_login).performClick();
        View account = accountPage(login);
        ((EditText) account.findViewById(com.cydetec.sdk.uc.R.id.uc_login_cet_phone)).setText(PHONE);
        ((EditText) account.findViewById(com.cydetec.sdk.uc.R.id.uc_login_cet_pwd)).setText("secret123");
        account.findViewById(com.cydetec.sdk.uc.R.id.uc_login_tv_login).performClick();

        // Sign-in goes through the local server asynchronously; the user is only stored once that
        // round trip completes.
        AppTestEnv.await(() -> UserInfoUtil.INSTANCE.getUserInfo() != null);
        UserInfo user = UserInfoUtil.INSTANCE.getUserInfo();
        assertEquals(PHONE, user.getPhone());
        // Looking the token up on the server and matching ucId shows that the exchanged ticket
        // created a session for this same user, not just some session.
        AppRoutes.User session = AppRoutes.of(server).userOf(user.getToken());
        assertEquals(user.getUcId(), session.ucId);
        assertTrue(UserInfoUtil.INSTANCE.getGrantingTicket() != null);
        // This is the second page the splash page starts, after the sign-in screens; it only
        // appears once sign-in has finished.
        AppTestEnv.await(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

        // The engine is built on the application rather than an activity, so the pages that these
        // two calls start are read from the application's shadow.
        FlutterEngine engine = new FlutterEngine(LjApplication.instance);
        engine.getPlugins().add(new FlutterBasePlugin(LjApplication.instance));
        assertEquals("success", engine.getDartExecutor().invokeFromDart("apartment_base_plugin", "updateLoginPwd", null).kind);
        Intent password = shadowOf(LjApplication.instance).getNextStartedActivity();
        assertTrue(String.valueOf(password), password.getComponent().getClassName().startsWith("com.cydetec.sdk.uc"));

        assertEquals("success", engine.getDartExecutor().invokeFromDart("apartment_base_plugin", "logout", null).kind);
        AppTestEnv.await(() -> UserInfoUtil.INSTANCE.getUserInfo() == null);
        Intent back = shadowOf(LjApplication.instance).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), back.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TASK on the restart intent means the signed-in pages are dropped
        // from the task, not left under the splash page.
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertNull(UserInfoUtil.INSTANCE.getUserInfo());
    }

    /**
     * The SDK hosts its pages as child fragments of the first fragment in the activity. This
     * returns the view of the first UserAccountLoginFragment among them. If none is present it
     * throws an AssertionError, so a layout change fails here with a clear message rather than
     * with a null view later.
     */
    private static View accountPage(LoginActivity page) {
        Fragment container = page.getSupportFragmentManager().getFragments().get(0);
        for (Fragment child : container.getChildFragmentManager().getFragments()) {
            if (child instanceof UserAccountLoginFragment) {
                return child.getView();
            }
        }
        throw new AssertionError("no account page");
    }
}
