/*
 * Checks two chat actions that wait on the server before they act: a phone call placed through a
 * number the server binds, and the ask-phone route that sends a delegation card. A fresh
 * environment is built for each test. The test object registers on the SDK event bus in setUp, so
 * every posted SendMsgEvent lands in `sent`, and it unregisters in tearDown before the environment
 * closes. Server replies arrive asynchronously, so each step polls with await on a counter, the
 * event list or the dialog state before it asserts anything.
 */
package com.cydetec.sdk.chatui.util;

import static com.cydetec.sdk.chatui.conv.ConvTestEnv.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.ConvTestEnv;
import com.cydetec.sdk.chatui.conv.chat.event.SendMsgEvent;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Chat actions that ask the server first: a call through a virtual number and the delegation request. */
@RunWith(RobolectricTestRunner.class)
public class ChatActionsTest {
    /**
     * Built fresh in setUp and closed in tearDown, so no server state carries from one test to the
     * next.
     */
    private ConvTestEnv env;
    private Activity activity;
    /**
     * Filled by onEvent only while this instance is registered; it is read through await because a
     * message is posted only after the server answers.
     */
    private final List<SendMsgEvent> sent = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        env = new ConvTestEnv();
        // The activity is built through setup(), so it is a live context whose started intents the
        // shadow records.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Without this registration onEvent never runs, `sent` stays empty, and the first await in
        // the delegation test never succeeds.
        ChatUiSdk.getEventBus().register(this);
    }

    @After
    public void tearDown() {
        // Undoes the registration from setUp, so this instance no longer collects events once its
        // test is over.
        ChatUiSdk.getEventBus().unregister(this);
        env.close();
    }

    @Subscribe
    public void onEvent(SendMsgEvent event) {
        sent.add(event);
    }

    @Test
    public void callGoesThroughTheBoundVirtualNumber() {
        ShortUserInfo peer = new ShortUserInfo();
        peer.ucid = "peer";
        peer.mobile = "13800000000";
        AtomicInteger dismissed = new AtomicInteger();
        // The last argument is the dismiss callback. It runs on success and on refusal alike, as
        // the two awaits show, so the counter tells the test that the request has finished.
        ContactsUtil.makePhoneCallByVirtualNumber(activity, peer, new TrimOnAddCompositeSubscription(), null,
                dismissed::incrementAndGet);
        // The binding is asynchronous; reading the started activity before the count reaches 1
        // would find nothing.
        await(() -> dismissed.get() == 1);
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The pattern requires a dial number beginning with 170, which the peer's own mobile
        // number does not, so the dialled number came back from the server.
        assertTrue(dial.getDataString(), dial.getDataString().matches("tel:170\\d{8}"));

        // the server refuses a number it can't bind, and nothing is dialled
        peer.mobile = "12";
        ContactsUtil.makePhoneCallByVirtualNumber(activity, peer, new TrimOnAddCompositeSubscription(), null,
                dismissed::incrementAndGet);
        // The counter is shared by both calls, so waiting for 2 waits for the second call only.
        await(() -> dismissed.get() == 2);
        // getNextStartedActivity removes each intent it returns. The first dial was already taken,
        // so null means the refused call started nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(activity.getString(R.string.chatui_contacts_get_virtual_phone_number_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void askingForThePhoneSendsTheDelegationCardThenWaits() {
        // 42 is the conversation id handed to the route; true means the scheme was handled.
        assertTrue(SchemeUtil.handUrlSchemeClick(activity, activity, 42L, "cydetec://ljim/askphone"));
        await(() -> !sent.isEmpty());
        // The first posted message must have type 330 and content that includes the card
        // description string.
        assertEquals(330, sent.get(0).mMsgType);
        assertTrue(sent.get(0).mMsgContent.contains(activity.getString(R.string.chatui_delegation_aspphone_card_msg_desc)));

        // asked once, the conversation now waits for the peer's delegation
        SchemeUtil.handUrlSchemeClick(activity, activity, 42L, "cydetec://ljim/askphone");
        // The waiting dialog may appear only after asynchronous work finishes, so the test polls
        // for it instead of reading it at once.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog wait = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(wait.isShowing());
        assertEquals(activity.getString(R.string.chatui_delegation_delegated_wait_dialog_content),
                shadowOf(wait).getMessage().toString());
        // The list still holds one message, so the second click showed the dialog and sent no
        // second card.
        assertEquals(1, sent.size());
    }
}
