/*
 * Hosts the app's IMFragment in a bare FragmentActivity and checks the conversation list it draws
 * from the local server. The checks cover label filtering, opening a chat, the filter panel's
 * dates, and the extras the server can switch on: a banner, an assistant entry and a folder of
 * abnormal users. Each test arranges server state through env and ImState or ConvTestState before
 * the fragment is added. Rows are then found by their text through find.
 */
package com.cydetec.sdk.chatui.conv.convlist;

import static com.cydetec.sdk.chatui.conv.ConvTestEnv.await;
import static com.cydetec.sdk.chatui.conv.ConvTestEnv.click;
import static com.cydetec.sdk.chatui.conv.ConvTestEnv.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.ConvTestEnv;
import com.cydetec.sdk.chatui.conv.chat.ChatActivity;
import com.cydetec.sdk.im.IMManager;
import com.prirevio.apartment.saas.view.Fragment.IMFragment;

import java.util.List;
import java.util.Map;

import localserver.ConvTestState;
import localserver.ImState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The message tab: the app's IM fragment shows the conversation list against the local server. */
@RunWith(RobolectricTestRunner.class)
public class CategoricalConversationListFragmentTest {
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
    public void listsFiltersByDefaultLabelAndOpensAConversation() throws Exception {
        // Two one-to-one chats are created, but only the one with peer gets the "未录客" default
        // label. The chat with t-other stays unlabelled, which gives the filter something to drop.
        long withPeer = env.conv("t-peer", 1, "me");
        ConvTestState.setCategories(env.server, withPeer, "{\"default_label\":\"未录客\"}");
        env.send("t-peer", withPeer, -1, "hello from peer");
        env.send("t-other", env.conv("t-other", 1, "me"), -1, "hi from other");

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment at once, so its recycler view can be looked up on the
        // next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new IMFragment()).commitNow();
        View list = host.findViewById(R.id.chatui_conv_list_recycler_view);
        // Both chats must be listed before filtering; otherwise a missing row would prove nothing.
        await(() -> find(list, "hello from peer") != null && find(list, "hi from other") != null);

        // the default label "未录客" keeps the labelled one-to-one chat only
        click(list, "未录客");
        // The await gives the filter time to redraw. The assertNull after it then pins the final
        // state.
        await(() -> find(list, "hi from other") == null);
        assertNull(find(list, "hi from other"));

        click(list, "hello from peer");
        // Tapping the row starts ChatActivity, and the intent is taken from the host's list of
        // started activities.
        Intent chat = shadowOf(host).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
    }

    @Test
    public void theFilterPanelOpensWithTheDatesOfTheFilterInForce() throws Exception {
        env.send("t-peer", env.conv("t-peer", 1, "me"), -1, "hello from peer");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new IMFragment()).commitNow();
        View list = host.findViewById(R.id.chatui_conv_list_recycler_view);
        await(() -> find(list, "hello from peer") != null);

        // a start date is picked, then the panel is closed without confirming
        list.findViewById(R.id.chatui_conv_filter_btn).performClick();
        // The date fields live in the filter panel, which is part of the host's view tree rather
        // than the list.
        TextView start = host.findViewById(R.id.filter_first_msg_start_date);
        start.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so (2024, 0, 1) is the first of January and is shown as
        // "2024.01.01".
        picker.updateDate(2024, 0, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> "2024.01.01".equals(start.getText().toString()));
        // The mask closes the panel without confirming, so the picked date never becomes part of
        // the list's filter.
        host.findViewById(R.id.v_mask).performClick();

        // opened again, it shows the list's filter, which has no date
        list.findViewById(R.id.chatui_conv_filter_btn).performClick();
        // Reopening must show the filter in force, which has no start date, so the field reads
        // empty rather than "2024.01.01".
        assertEquals("", start.getText().toString());
    }

    @Test
    public void showsTheBannerTheAssistantsEntryAndTheAbnormalUsersFolderTheServerSets() throws Exception {
        ImState im = ImState.of(env.server);
        // One banner named "offer" is stored, an assistant for user other is set with 0, and the
        // folder "可疑用户" is set to hold peer.
        im.setConvListBanners(List.of(Map.of("name", "offer", "data", Map.of("title", "Spring offers"))));
        im.setAssistant("other", 0);
        im.setAbnormalUsers("可疑用户", "", List.of("peer"));
        env.send("t-peer", env.conv("t-peer", 1, "me"), -1, "hello from peer");
        env.send("t-other", env.conv("t-other", 1, "me"), -1, "hi from other");

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new IMFragment()).commitNow();
        View list = host.findViewById(R.id.chatui_conv_list_recycler_view);
        // the account config fetched at sign-in came before the folder was set: it is fetched again
        await(() -> {
            // The sync runs on every poll, not once, and the folder's name is checked after each
            // run.
            IMManager.getInstance().getConvImpl().syncAccountConfigInfo();
            return find(list, "可疑用户") != null;
        });
        // The banner view must exist in the list, and the assistant's float view must be visible
        // on the host.
        await(() -> list.findViewById(R.id.chatui_conv_list_banner) != null
                && host.findViewById(R.id.chatui_xiaobei_float_view).isShown());
        // the chats behind the folder and the assistant's entry have no rows of their own
        assertNull(find(list, "Peer"));
        assertNull(find(list, "Other"));
    }
}
