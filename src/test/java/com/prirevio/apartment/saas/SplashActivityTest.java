/*
 * Covers the three ways the splash page can go, each against a fresh local server from AppTestEnv:
 * refusing the consent dialog, agreeing to it, and starting with a stored token. Each test builds
 * SplashActivity and waits through AppTestEnv.await until the dialog or the next page appears. It
 * then checks the app-wide state left in LjApplication and VerifyUtil, and for consent the record
 * the server received.
 */
package com.prirevio.apartment.saas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.prirevio.apartment.saas.base.VerifyUtil;
import com.prirevio.apartment.saas.view.activity.MainActivity;
import com.prirevio.apartment.saas.view.dialog.VerifyDialog;


import localserver.AppRoutes;
import localserver.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestEnv.start();
    }

    @After
    public void tearDown() {
        AppTestEnv.stop(server);
    }

    @Test
    public void disagreeingClosesTheApp() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The consent dialog is shown after setup rather than during it, so the test waits for
        // ShadowDialog to report it.
        AppTestEnv.await(() -> ShadowDialog.getLatestDialog() != null);

        VerifyDialog dialog = (VerifyDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Cancelling must both finish the splash page and leave VerifyUtil uninitialised, so
        // nothing is started before consent.
        dialog.findViewById(R.id.btn_cancel).performClick();

        assertTrue(splash.isFinishing());
        assertTrue(VerifyUtil.INSTANCE.isNotInited());
    }

    @Test
    public void agreeingBootsTheSdksRecordsConsentAndAsksForLogin() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AppTestEnv.await(() -> ShadowDialog.getLatestDialog() != null);

        ShadowDialog.getLatestDialog().findViewById(R.id.btn_agree).performClick();

        assertEquals(Boolean.TRUE, LjApplication.instance.getAlreadyInit());
        assertFalse(VerifyUtil.INSTANCE.isNotInited());
        // The consent id is filled in only after the server answers, so the test waits for it
        // before reading the server's records.
        AppTestEnv.await(() -> VerifyUtil.INSTANCE.getVerifyInfo().getId() != null);
        // Takes the first consent record the server received and checks it carries the same id the
        // app stored locally.
        JsonObject record = AppRoutes.of(server).consentRecords().get(0);
        assertEquals(VerifyUtil.INSTANCE.getVerifyInfo().getId(), record.get("id").getAsString());
        assertEquals("2,2", record.get("agreementVersion").getAsString());
        // no stored token: the sign-in screens open
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertTrue(String.valueOf(next), next.getComponent().getClassName().startsWith("com.cydetec.sdk.uc"));
    }

    @Test
    public void aStoredTokenGoesStraightToTheMainScreen() {
        // signIn runs before the splash page is built, so a token is already stored when the page
        // starts. No dialog is answered here, so the main screen must be reached without one.
        AppTestEnv.signIn(server);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AppTestEnv.await(() -> shadowOf(splash).peekNextStartedActivity() != null);

        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertEquals(Boolean.TRUE, LjApplication.instance.getAlreadyInit());
    }
}
