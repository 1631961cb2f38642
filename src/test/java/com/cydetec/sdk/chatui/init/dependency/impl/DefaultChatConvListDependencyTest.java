/*
 * Calls the SDK's default conversation-list long-press handler on a bare activity and picks menu
 * items by position. Each pick is then checked by polling the server's conversation config list
 * for the conversation's id.
 */
package com.cydetec.sdk.chatui.init.dependency.impl;

import static com.cydetec.sdk.chatui.conv.ConvTestEnv.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.ConvTestEnv;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.im.bean.ConvBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The conversation list's default long-press menu, acting on the server. */
@RunWith(RobolectricTestRunner.class)
public class DefaultChatConvListDependencyTest {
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
    public void longPressMenuPinsAndMutesTheConversation() throws Exception {
        long convId = env.conv("t-peer", 1, "me");
        ConvBean conv = new ConvBean();
        conv.convId = convId;
        conv.convType = 1;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // The handler must report the long press as consumed, and it shows its menu as an
        // AlertDialog.
        assertTrue(ChatUiSdk.getChatConvListDependency().onConvListChatAndGroupItemLongClick(activity, conv, new View(activity)));
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        // The first item must be the chatui_menu_overhead_conv string, which pins the meaning of
        // item 0.
        assertEquals(activity.getString(R.string.chatui_menu_overhead_conv), shadowOf(menu).getItems()[0].toString());
        shadowOf(menu).clickOnItem(0);
        // The stickytop array must hold this conversation's id as its only element.
        await(() -> config().contains("\"stickytop\":[" + convId + "]"));

        ChatUiSdk.getChatConvListDependency().onConvListChatAndGroupItemLongClick(activity, conv, new View(activity));
        // pin, contact group, then do-not-disturb
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        await(() -> config().contains("\"nodisturb\":[" + convId + "]"));
    }

    /**
     * Fetches t-me's conversation config list as JSON text. A failed request becomes an
     * AssertionError.
     */
    private String config() {
        try {
            return env.as("t-me", "GET", "conv/config/list").toString();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
