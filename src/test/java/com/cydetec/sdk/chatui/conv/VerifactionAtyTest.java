package com.cydetec.sdk.chatui.conv;

import static com.cydetec.sdk.chatui.conv.ConvTestEnv.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.im.IMManager;
import com.cydetec.sdk.im.bean.ConvCreateBean;
import com.cydetec.sdk.im.bean.VerifactionCodeConvInfoBean;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.exception.IMException;
import com.cydetec.sdk.verification.VerificationCodeView;
import com.google.gson.JsonParser;

import java.lang.reflect.Method;
import java.util.Collections;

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

        // the captcha page: its pass button asks the server for a token and hands it to the bridge
        String token;
        try (Response answer = new OkHttpClient().newCall(new Request.Builder().url(env.server.baseUrl() + "captcha/pass?scene_id=scene-1")
                .post(RequestBody.create(new byte[0])).build()).execute()) {
            token = JsonParser.parseString(answer.body().string()).getAsJsonObject().get("token").getAsString();
        }
        WebView web = (WebView) ((VerificationCodeView) aty.findViewById(R.id.verificationCodeView)).getChildAt(0);
        Object bridge = shadowOf(web).getJavascriptInterface(VerificationCodeView.JS_BRIDGE_NAME);
        Method onVerified = bridge.getClass().getMethod("onVerified", String.class);
        onVerified.setAccessible(true);
        onVerified.invoke(bridge, token);

        await(() -> created[0] != null);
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
        aty.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertNotNull(failed[0]);
        assertTrue(aty.isFinishing());
    }

    /** What IM keeps when the server asks for verification, and the page it starts for it. */
    private VerifactionAty open(CallBackListener<ConvCreateBean> caller) {
        ConvCreateBean risk = new ConvCreateBean();
        risk.risk_status = 1;
        risk.risk_uuid = "risk-1";
        risk.pass_scene_id = "scene-1";
        IMManager.getInstance().addVerifactionCodeConvInfoBean("risk-1", new VerifactionCodeConvInfoBean(risk,
                Collections.singletonList("other"), 1, true, 0, caller));
        IMManager.getInstance().getUIDependency().startVerifactionCodeActivity(env.app, "risk-1");
        Intent page = shadowOf(env.app).getNextStartedActivity();
        assertEquals(VerifactionAty.class.getName(), page.getComponent().getClassName());
        return Robolectric.buildActivity(VerifactionAty.class, page).setup().get();
    }
}
