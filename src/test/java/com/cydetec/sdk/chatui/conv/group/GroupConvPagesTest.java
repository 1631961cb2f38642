/*
 * Runs the group pages under Robolectric against the local server. One test creates a group from
 * the picker, checks its members on the detail page and leaves it. The other joins a group through
 * its QR code. Server-side facts are checked by calling env.as with another user's token. Started
 * activities are captured in a one-element array, because the lambda given to await can only write
 * to a final reference.
 */
package com.cydetec.sdk.chatui.conv.group;

import static com.cydetec.sdk.chatui.conv.ConvTestEnv.await;
import static com.cydetec.sdk.chatui.conv.ConvTestEnv.click;
import static com.cydetec.sdk.chatui.conv.ConvTestEnv.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.cydetec.sdk.chatui.conv.ConvTestEnv;
import com.cydetec.sdk.chatui.conv.chat.ChatActivity;
import com.cydetec.sdk.chatui.conv.group.create.CreateGroupConvActivity;
import com.cydetec.sdk.chatui.conv.group.create.CreateGroupConvFragment;
import com.cydetec.sdk.chatui.conv.group.detail.GroupConvDetailActivity;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Creating a group, its detail page with leaving, and joining one by its QR code, against the local server. */
@RunWith(RobolectricTestRunner.class)
public class GroupConvPagesTest {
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
    public void createsAGroupShowsItsMembersAndLeavesIt() throws Exception {
        // The chat with t-other, once synced, is what lets "Other" appear in the picker awaited
        // below.
        long withOther = env.conv("t-other", 1, "me");
        env.send("t-other", withOther, -1, "hi");
        ConvTestEnv.awaitSynced(withOther);
        ShortUserInfo peer = new ShortUserInfo();
        peer.ucid = "peer";
        peer.name = "Peer";
        ArrayList<ShortUserInfo> initial = new ArrayList<>();
        initial.add(peer);
        // The picker starts with peer already chosen, passed through makeCreateGroupArgument.
        Intent start = new Intent(env.app, CreateGroupConvActivity.class).putExtras(CreateGroupConvFragment.makeCreateGroupArgument(initial));
        CreateGroupConvActivity create = Robolectric.buildActivity(CreateGroupConvActivity.class, start).setup().get();
        View root = create.getWindow().getDecorView();
        await(() -> find(root, "Other") != null);
        click(root, "Other");
        // Peer preselected plus Other tapped makes two members, so the confirm button reads
        // "确定(2)".
        click(root, "确定(2)");
        Intent[] chat = new Intent[1];
        // getNextStartedActivity consumes the intent, so the result is stored in chat[0] as it is
        // polled.
        await(() -> (chat[0] = shadowOf(create).getNextStartedActivity()) != null);
        assertEquals(ChatActivity.class.getName(), chat[0].getComponent().getClassName());
        // In this test peer belongs to no conversation but the new group, so the first entry of
        // its list is the group's id.
        long groupId = env.as("t-peer", "GET", "user/conv/list", "offset", "0", "limit", "20").getAsJsonObject()
                .getAsJsonArray("list").get(0).getAsJsonObject().get("conv_id").getAsLong();

        ConvBean group = new ConvBean();
        group.convId = groupId;
        Activity detail = Robolectric.buildActivity(GroupConvDetailActivity.class,
                GroupConvDetailActivity.getStartIntent(env.app, group, null)).setup().get();
        View page = detail.getWindow().getDecorView();
        // The detail page must show both members and the "删除并退出" action before it is used.
        await(() -> find(page, "Peer") != null && find(page, "Other") != null && find(page, "删除并退出") != null);
        click(page, "删除并退出");
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the dialog must end with the detail page finishing.
        await(detail::isFinishing);
        // Read from peer's side, the member list must no longer contain the id "me".
        assertTrue(env.as("t-peer", "GET", "conv/members/list", "conv_id", String.valueOf(groupId)).toString().indexOf("\"me\"") < 0);
    }

    @Test
    public void joinsAGroupByItsQrCode() throws Exception {
        // Group type 2 is created by t-other with peer as a member, so me starts outside it.
        long groupId = env.as("t-other", "POST", "conv/create", "members", "peer", "conv_type", "2").getAsJsonObject()
                .getAsJsonObject("conv_info").get("conv_id").getAsLong();
        String qrCode = env.as("t-other", "GET", "conv/share", "conv_id", String.valueOf(groupId))
                .getAsJsonObject().get("qrcode_url").getAsString();

        // Opening the activity with the shared qrcode_url shows a dialog at once, and its positive
        // button asks to join.
        Activity join = Robolectric.buildActivity(GroupJoinByQrCodeActivity.class,
                GroupJoinByQrCodeActivity.getStartIntent(env.app, qrCode)).setup().get();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent[] chat = new Intent[1];
        await(() -> (chat[0] = shadowOf(join).getNextStartedActivity()) != null);
        assertEquals(ChatActivity.class.getName(), chat[0].getComponent().getClassName());
        // After joining, a member list read by t-other includes "me".
        assertTrue(env.as("t-other", "GET", "conv/members/list", "conv_id", String.valueOf(groupId)).toString().contains("\"me\""));
    }
}
