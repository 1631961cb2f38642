/*
 * Opens WebViewActivity on a local server page for a signed-in user, takes its WebViewFragment by
 * tag, and checks what the fragment hands the page: a token header plus static JSON with the token
 * and scheme. It then feeds three links to actionWithUrlInNative in turn: a bksdk pay link, an
 * apartment Flutter container link and the order-success link. Each link is judged by the next
 * activity the page starts or by the result it finishes with, so the three calls depend on running
 * in this order on one activity.
 */
package com.prirevio.apartment.saas.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.prirevio.apartment.saas.AppTestEnv;
import com.prirevio.apartment.saas.LjApplication;
import com.prirevio.apartment.saas.wallet.WalletActivity;

import localserver.AppRoutes;
import localserver.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The in-app web page: its JS bridge and the apartment:// and pay links it hands to native pages. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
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
    public void bridgeGivesTheSessionAndHandlesNativeLinks() {
        AppRoutes.User user = AppTestEnv.signIn(server);
        LjApplication.instance.initConfigs();
        Intent open = new Intent(LjApplication.instance, WebViewActivity.class).putExtra("url", server.baseUrl() + "page");
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, open).setup().get();
        // Idling the main looper lets the fragment attach before it is looked up by tag.
        shadowOf(Looper.getMainLooper()).idle();
        WebViewFragment web = (WebViewFragment) page.getSupportFragmentManager().findFragmentByTag("CommonWebViewFragment");

        assertEquals(user.token, web.initHeader().get("Cydetec-Access-Token"));
        // getStaticData() returns a JSON string, which is parsed to read single fields.
        JsonObject staticData = JsonParser.parseString(web.initCommonJsCallback().getStaticData()).getAsJsonObject();
        assertEquals(user.token, staticData.get("accessToken").getAsString());
        assertEquals("apartment", staticData.get("scheme").getAsString());

        // The callback parameter points back at the local server.
        web.initCommonJsCallback().actionWithUrlInNative("bksdk://pay?token=t-1&orderid=o-1&callback=" + server.baseUrl());
        Intent pay = shadowOf(page).getNextStartedActivity();
        assertEquals(WalletActivity.class.getName(), pay.getComponent().getClassName());

        // the cashier stand-in answers unpaid: no callback page opens
        WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class, pay).setup().get();
        assertNull(shadowOf(wallet).getNextStartedActivity());

        // params is URL-encoded JSON; its values reach the intent as string extras, so the number
        // 123 arrives as "123".
        web.initCommonJsCallback().actionWithUrlInNative("apartment://flutter/container?flutter_url=apartment://houseDetail&params="
                + Uri.encode("{\"houseId\":123,\"name\":\"A\"}"));
        Intent house = shadowOf(page).getNextStartedActivity();
        assertEquals("123", house.getStringExtra("houseId"));
        assertEquals("A", house.getStringExtra("name"));

        // Must set result code 99 with isPearOrderSuccess true and finish the page, which ends the
        // sequence.
        web.initCommonJsCallback().actionWithUrlInNative("apartment://pear/order/success");
        assertEquals(99, shadowOf(page).getResultCode());
        assertTrue(shadowOf(page).getResultIntent().getBooleanExtra("isPearOrderSuccess", false));
        assertTrue(page.isFinishing());
    }
}
