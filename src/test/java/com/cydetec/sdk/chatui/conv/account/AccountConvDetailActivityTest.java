/*
 * Opens the official account page twice against the local server. The first time is for an account
 * added to the server's state, and the test expects its name and description on screen. The second
 * is for an id the server lacks, and the test expects a failure toast and none of the first
 * account's name.
 */
package com.cydetec.sdk.chatui.conv.account;

import static com.cydetec.sdk.chatui.conv.ConvTestEnv.await;
import static com.cydetec.sdk.chatui.conv.ConvTestEnv.find;
import static org.junit.Assert.assertNull;

import android.view.View;

import com.cydetec.sdk.chatui.conv.ConvTestEnv;

import localserver.ImState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The official account's info page, and what it shows for an account the server doesn't know. */
@RunWith(RobolectricTestRunner.class)
public class AccountConvDetailActivityTest {
    private ConvTestEnv env;

    @Before
    public void setUp() throws Exception {
        env = new ConvTestEnv();
    }

    @After
    public void tearDown() {
        env.close();
    }

    @Test
    public void showsTheAccountOrTellsItCouldNotBeLoaded() {
        // addAccount returns the stored account, so its description can be set on the returned
        // value.
        ImState.of(env.server).addAccount("rent-notices", "Rent Notices", "notification", false).desc = "Reminders of rent due";
        AccountConvDetailActivity page = Robolectric.buildActivity(AccountConvDetailActivity.class,
                AccountConvDetailActivity.getStartIntent(env.app, "rent-notices")).setup().get();
        View root = page.getWindow().getDecorView();
        // Both texts arrive asynchronously, so the page is polled until each is shown.
        await(() -> find(root, "Reminders of rent due") != null && find(root, "Rent Notices") != null);

        AccountConvDetailActivity unknown = Robolectric.buildActivity(AccountConvDetailActivity.class,
                AccountConvDetailActivity.getStartIntent(env.app, "no-such-account")).setup().get();
        await(() -> "获取信息失败".equals(ShadowToast.getTextOfLatestToast()));
        // The unknown account's page must not fall back to the other account's name.
        assertNull(find(unknown.getWindow().getDecorView(), "Rent Notices"));
    }
}
