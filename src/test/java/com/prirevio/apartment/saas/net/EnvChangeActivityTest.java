/*
 * Drives EnvChangeActivity after a sign-in. Its label first shows the local server's base URL. The
 * online button switches BaseUrlUtil to online, updates the label and signs the user out
 * asynchronously. The test button then switches to debug with its own second base URL, and no user
 * is signed back in.
 */
package com.prirevio.apartment.saas.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.prirevio.apartment.saas.AppTestEnv;
import com.prirevio.apartment.saas.LjApplication;
import com.prirevio.apartment.saas.R;
import com.prirevio.apartment.saas.base.UserInfoUtil;

import localserver.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The debug environment switch: stored base URLs, the label, and a new sign-in. */
@RunWith(RobolectricTestRunner.class)
public class EnvChangeActivityTest {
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
    public void switchingStoresTheUrlsAndSignsOut() {
        AppTestEnv.signIn(server);
        LjApplication.instance.initConfigs();
        EnvChangeActivity activity = Robolectric.buildActivity(EnvChangeActivity.class).setup().get();
        TextView label = activity.findViewById(R.id.tv_env);
        // The label is read after setup, with the configs already pointing at the local server.
        assertEquals("当前环境：" + server.baseUrl(), label.getText().toString());

        activity.findViewById(R.id.btn_change_online).performClick();
        assertTrue(BaseUrlUtil.INSTANCE.isOnline());
        assertEquals("当前环境：https://app.apartment.example", label.getText().toString());
        // Sign-out finishes after the click returns, so the test polls for it.
        AppTestEnv.await(() -> UserInfoUtil.INSTANCE.getUserInfo() == null);

        activity.findViewById(R.id.btn_change_test).performClick();
        assertTrue(BaseUrlUtil.INSTANCE.isDebug());
        assertEquals("http://test2-app.apartment.example", BaseUrlUtil.INSTANCE.getBaseUrl2());
        // Switching environments again does not restore the user.
        assertNull(UserInfoUtil.INSTANCE.getUserInfo());
    }
}
