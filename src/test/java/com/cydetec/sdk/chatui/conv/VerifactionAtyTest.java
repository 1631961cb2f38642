/*
 * Drives the captcha page that a conversation creation opens when the server marks the target user
 * as needing verification before a first chat. One test passes the captcha by fetching a token
 * from the server and handing it to the page's JavaScript bridge, then expects the conversation to
 * be created and the page to finish. The other test presses back and expects the creation callback
 * to receive an error.
 */
package com.cydetec.sdk.chatui.conv;

import static com.cydetec.sdk.chatui.conv.ConvTestEnv.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.cydetec.sdk.IM;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.im.bean.ConvCreateBean;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.exception.IMException;
import com.cydetec.sdk.verification.VerificationCodeView;
import com.google.gson.JsonParser;

import java.lang.reflect.Method;
import java.util.Collections;

import localserver.ImState;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The captcha asked for before a conversation is made: the page's pass retries the creation. */
@RunWith(RobolectricTestRunner.class)
public class VerifactionAtyTest {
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
    public void aPassedCaptchaCreatesTheConversation() throws Exception {
        // A one-slot array lets the anonymous listener hand its result to the test.
        final ConvCreateBean[] created = new ConvCreateBean[1];
        VerifactionAty aty = open(new CallBackListener<ConvCreateBean>() {
            @Override
            public void onResponse(ConvCreateBean response) {
                created[0] = response;
            }

            @Override
            public void onError(IMException e) {
                throw new AssertionError(e);
            }
        });

        // the captcha page: its pass button asks the server for a token for the page's scene and hands it to the bridge
        WebView web = (WebView) ((VerificationCodeView) aty.findViewById(R.id.verificationCodeView)).getChildAt(0);
        // The scene id is read back from the URL the page loaded, so the token matches that scene.
        String scene = Uri.parse(shadowOf(web).getLastLoadedUrl()).getQueryParameter("scene_id");
        String token;
        // The pass endpoint is called with an empty POST body.
        try (Response answer = new OkHttpClient().newCall(new Request.Builder().url(env.server.baseUrl() + "captcha/pass?scene_id=" + scene)
                .post(RequestBody.create(new byte[0])).build()).execute()) {
            token = JsonParser.parseString(answer.body().string()).getAsJsonObject().get("token").getAsString();
        }
        Object bridge = shadowOf(web).getJavascriptInterface(VerificationCodeView.JS_BRIDGE_NAME);
        // getMethod finds the public onVerified, and setAccessible lets it be invoked even when
        // the bridge's own class is not public.
        Method onVerified = bridge.getClass().getMethod("onVerified", String.class);
        onVerified.setAccessible(true);
        onVerified.invoke(bridge, token);

        // The creation answer arrives asynchronously, so the test polls the main looper until the
        // listener has it.
        await(() -> created[0] != null);
        // 1 is the one-to-one type that the creation asked for.
        assertEquals(1, created[0].data.convType);
        assertTrue(aty.isFinishing());
    }

    @Test
    public void closingTheCaptchaTellsTheCallerAndCreatesNothing() throws Exception {
        final IMException[] failed = new IMException[1];
        VerifactionAty aty = open(new CallBackListener<ConvCreateBean>() {
            @Override
            public void onResponse(ConvCreateBean response) {
                throw new AssertionError("created");
            }

            @Override
            public void onError(IMException e) {
                failed[0] = e;
            }
        });
        // Back is sent straight to onKeyDown, and the error is checked without waiting, so it must
        // reach the listener during this call.
        aty.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertNotNull(failed[0]);
        assertTrue(aty.isFinishing());
    }

    /** A first chat with a user the server holds as needing verification: its pre-check opens the captcha page. */
    private VerifactionAty open(CallBackListener<ConvCreateBean> caller) {
        // The flag is set before createConv so that its pre-check sees it.
        ImState.of(env.server).verifyBeforeFirstChat("other", true);
        IM.getInstance().createConv(Collections.singletonList("other"), 1, caller);
        Intent[] page = new Intent[1];
        // The assignment inside the condition keeps the intent that made the condition true.
        await(() -> (page[0] = shadowOf(env.app).getNextStartedActivity()) != null);
        assertEquals(VerifactionAty.class.getName(), page[0].getComponent().getClassName());
        // setup takes the page to the resumed state before it is returned.
        return Robolectric.buildActivity(VerifactionAty.class, page[0]).setup().get();
    }
}
