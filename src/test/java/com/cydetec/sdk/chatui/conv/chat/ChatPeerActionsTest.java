/*
 * Tests actions aimed at the peer and at sent messages: blocking and reporting from the more
 * panel, a voice call through a host-supplied RTC dependency, a top bar driven by server pushes,
 * and escalating a sent text message. Outcomes are read from toasts, from the function menu
 * refetched through ChatFunctionManager, from pushes received by a PeerLink logged in as the peer,
 * and from the server's reply to a repeated escalation.
 */
package com.cydetec.sdk.chatui.conv.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import com.cydetec.sdk.chatui.conv.chat.chatfunc.ChatFunctionItem;
import com.cydetec.sdk.chatui.conv.chat.chatfunc.ChatFunctionManager;
import com.cydetec.sdk.im.bean.ConvBean;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import android.content.Intent;
import android.Manifest;
import android.content.Context;

import com.cydetec.sdk.chatui.component.voip.CallMgr;
import com.cydetec.sdk.chatui.component.voip.PeerLink;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.init.dependency.IChatRtcDependency;
import com.cydetec.sdk.chatui.init.dependency.impl.DefaultChatUiBusinessDependency;
import com.cydetec.sdk.rtc.LocalChatRtcDependency;
import com.google.gson.JsonObject;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.chat.main.adapter.ChatAdapter;
import com.cydetec.sdk.im.db.table.Msg;

import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Blocking, reporting and calling the peer; top-bar push commands and urgent escalation. */
@RunWith(RobolectricTestRunner.class)
public class ChatPeerActionsTest extends ChatScreenEnv {
    @Test
    public void blocksAndReportsThePeer() throws IOException {
        long convId = convWith("t-peer", "me");
        Activity chat = open(ChatFragment.buildIntentExtras("{}").convId(convId).get());
        View more = openMore(chat);
        await(() -> textShown(more, "屏蔽"));

        clickText(more, "屏蔽");
        // Confirms the block in the dialog the block item opened.
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(R.string.chatui_group_detail_ok_btn));
        await(() -> app.getString(R.string.chatui_chat_shield_success).equals(ShadowToast.getTextOfLatestToast()));
        // the menu, fetched again, now offers to unblock
        ConvBean conv = new ConvBean();
        // Only convId is set on the ConvBean, and that is enough to key the function request and
        // the item lookup below.
        conv.convId = convId;
        // A one-element array lets the callback lambda set the flag, since a captured local must
        // be effectively final.
        boolean[] fetched = new boolean[1];
        ChatFunctionManager.getInstance().requestChatFunctionInfo(conv, null, false, () -> fetched[0] = true);
        await(() -> fetched[0]);
        await(() -> {
            for (ChatFunctionItem item : ChatFunctionManager.getInstance().getInnerFunctionItems(conv)) {
                // After blocking, the menu must offer unblock with a URL ending in state=1.
                if ("取消屏蔽".equals(item.text) && item.url.endsWith("state=1")) {
                    return true;
                }
            }
            return false;
        });

        // Reopens the panel; the more view found earlier is reused for the click.
        openMore(chat);
        clickText(more, "举报");
        Dialog report = ShadowDialog.getLatestDialog();
        // Picks a report reason in the report dialog, which sends the report.
        clickText(report.getWindow().getDecorView(), app.getString(R.string.chatui_chat_report_saorao));
        await(() -> app.getString(R.string.chatui_chat_report_success).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void callsThePeerFromTheMorePanel() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // the host hands in its call engine
        String[] screen = new String[1];
        // The override records the name handed to the call screen instead of starting an activity,
        // so the test can check it.
        LocalChatRtcDependency rtc = new LocalChatRtcDependency() {
            @Override
            public void startSponsorVideoCallActivity(Context context, String callId, String avatar, String name, String phone, String callType) {
                screen[0] = name;
            }
        };
        // Re-initialises the SDK with its current chat UI dependency and a business dependency
        // that returns the RTC object above.
        ChatUiSdk.init(app, ChatUiSdk.getChatUiDependency(), new DefaultChatUiBusinessDependency() {
            @Override
            public IChatRtcDependency getChatRtcDependency() {
                return rtc;
            }
        });
        long convId = convWith("t-peer", "me");
        // Logs the peer in on the port after the server's own and takes the pushes sent to it. It
        // is closed in finally so the connection does not outlive the test.
        PeerLink peer = new PeerLink(server.port() + 1, "peer", "t-peer");
        try {
            Activity chat = open(ChatFragment.buildIntentExtras("{}").convId(convId).get());
            View more = openMore(chat);
            await(() -> textShown(more, "音视频通话"));
            clickText(more, "音视频通话");
            clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(R.string.chatui_voice_call));
            // the peer's phone rings with this app's call, and the call screen shows the peer
            JsonObject dial = peer.awaitPush(768);
            assertEquals("me", dial.get("calling_ucid").getAsString());
            assertEquals("Peer", screen[0]);
            assertTrue(CallMgr.getInstance().isBusyState());
            // Cancels the call and waits until the manager leaves its busy state, so no call is
            // left in progress.
            CallMgr.getInstance().cancelCall();
            await(() -> !CallMgr.getInstance().isBusyState());
        } finally {
            peer.close();
        }
    }

    @Test
    public void topBarFollowsPushCommandsAndAMessageIsEscalated() throws IOException {
        long convId = convWith("t-peer", "me");
        Activity chat = open(ChatFragment.buildIntentExtras("{}").convId(convId).get());
        View topBar = chat.findViewById(R.id.chat_top_bar_layout);

        // Pushes type 336 to me with a UI command for this conversation. Command 0 with one item
        // fills the banner, and command 1 with no body then hides it.
        server.longLink().push("me", 336, uiCommand(convId, 0, "{\"items\":[{\"id\":\"b1\",\"type\":1,\"title\":\"Inspection on Friday\"}]}"));
        await(() -> textShown(topBar, "Inspection on Friday"));
        server.longLink().push("me", 336, uiCommand(convId, 1, ""));
        await(() -> topBar.findViewById(R.id.rv_top_bar_banner).getVisibility() == View.GONE);

        // urgent: my text message, escalated from its menu
        type(chat, "please call me");
        RecyclerView list = chat.findViewById(R.id.chat_list_view);
        await(() -> history("t-peer", convId).contains("please call me"));
        // The message must be delivered, with no failed mark, before its menu is used to escalate
        // it.
        await(() -> failedMark(list) == null && textShown(list, "please call me"));
        longClick(find(list, "please call me"));
        // Picks the emergency item from the message's popup menu, which starts the urgent-send
        // screen.
        clickText(shadowOf(app).getLatestPopupWindow().getContentView(), app.getString(R.string.chatui_msg_emergency));
        Intent urgent = shadowOf(chat).getNextStartedActivity();
        assertEquals(MsgEmergencySendActivity.class.getName(), urgent.getComponent().getClassName());
        MsgEmergencySendActivity send = Robolectric.buildActivity(MsgEmergencySendActivity.class, urgent).setup().get();
        // The right title button sends the escalation and finishes the screen.
        send.findViewById(R.id.base_title_right_text_btn).performClick();
        await(send::isFinishing);
        String msgId = null;
        for (Msg msg : ((ChatAdapter) list.getAdapter()).getDatas()) {
            // The last message whose content matches wins. msgId stays null if none matches.
            msgId = "please call me".equals(msg.getMsgContent()) ? String.valueOf(msg.getMsgId()) : msgId;
        }
        // A second escalation of the same message through the server must fail with "该消息已加急",
        // which shows the first one was recorded.
        assertEquals("该消息已加急", call("t-me", "POST", "msg/urgent/send", "conv_id", String.valueOf(convId), "msg_id", msgId).get("error").getAsString());
    }
}
