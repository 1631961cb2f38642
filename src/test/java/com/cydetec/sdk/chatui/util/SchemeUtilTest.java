/*
 * Checks how SchemeUtil routes tapped links and card actions. setUp initialises ChatUiSdk with a
 * dependency that reports no user info and debug mode. It also supplies a business dependency
 * whose jump hooks only log into hostJumps instead of opening pages. The test object subscribes to
 * SendTextToCurrentConvEvent and RtcCallEvent. Each case calls handUrlSchemeClick, with or without
 * a conversation id, and checks one of these: the return value, the next started intent, the
 * posted events, the clipboard or the hook log. The strong-reminder helpers are called directly as
 * well.
 */
package com.cydetec.sdk.chatui.util;

import static com.cydetec.sdk.chatui.conv.chat.chatintent.ChatFragmentExtrasBuilder.EXTRA_CONV_ID;
import static com.cydetec.sdk.chatui.conv.chat.chatintent.ChatFragmentExtrasBuilder.EXTRA_USER_ID;
import static com.cydetec.sdk.chatui.conv.chat.chatintent.ChatFragmentExtrasBuilder.EXTRA_USER_NAME;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.cydetec.sdk.chatui.component.option.StrongeRemindPromptActivity;
import com.cydetec.sdk.chatui.conv.bean.MyInfoBean;
import com.cydetec.sdk.chatui.conv.chat.ChatActivity;
import com.cydetec.sdk.chatui.conv.chat.event.RtcCallEvent;
import com.cydetec.sdk.chatui.conv.chat.event.SendTextToCurrentConvEvent;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.init.dependency.IChatJumpActivityDependency;
import com.cydetec.sdk.chatui.init.dependency.IChatUiSdkDependency;
import com.cydetec.sdk.chatui.init.dependency.impl.DefaultChatJumpActivityDependency;
import com.cydetec.sdk.chatui.init.dependency.impl.DefaultChatUiBusinessDependency;
import com.cydetec.sdk.im.bean.IMPushInfo;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Links and card actions tapped in the chat, routed by SchemeUtil. */
@RunWith(RobolectricTestRunner.class)
public class SchemeUtilTest {
    /**
     * Each entry is prefixed "scheme " or "web ", so one list shows which host hook ran and in
     * what order.
     */
    private final List<String> hostJumps = new ArrayList<>();
    /**
     * Both event types go into one list, so the order in which they were posted can be asserted.
     */
    private final List<Object> events = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ChatUiSdk.init(activity.getApplication(), new IChatUiSdkDependency() {
            @Override
            public MyInfoBean getMyInfo() {
                return null;
            }

            @Override
            public boolean isDebug() {
                return true;
            }
        }, new DefaultChatUiBusinessDependency() {
            // Created once with the business dependency, so every getChatJumpActivityDependency
            // call returns the same hook object.
            private final IChatJumpActivityDependency jump = new DefaultChatJumpActivityDependency() {
                @Override
                public boolean jumpToSchemeActivity(Context context, String url) {
                    hostJumps.add("scheme " + url);
                    // Returning false matches the false that handUrlSchemeClick gives for the
                    // non-IM scheme below.
                    return false;
                }

                @Override
                public void jumpToCommonWebActivity(Context context, String title, String url) {
                    hostJumps.add("web " + url);
                }
            };

            @Override
            public IChatJumpActivityDependency getChatJumpActivityDependency() {
                return jump;
            }
        });
        ChatUiSdk.getEventBus().register(this);
    }

    @After
    public void tearDown() {
        ChatUiSdk.getEventBus().unregister(this);
        // Clears the open conversation that the strong-reminder test sets, so no later test starts
        // with it.
        ChatActivity.sCurrentConvId = 0;
    }

    @Subscribe
    public void onEvent(SendTextToCurrentConvEvent event) {
        events.add(event);
    }

    @Subscribe
    public void onEvent(RtcCallEvent event) {
        events.add(event);
    }

    @Test
    public void gotochatOpensTheChatWithTheUser() {
        // This overload takes no conversation id. msgType and msgPayload are passed as well, but
        // only the user id and name extras are asserted.
        assertTrue(SchemeUtil.handUrlSchemeClick(activity, activity,
                "cydetec://ljim/gotochat?ucid=peer&userName=Peer&msgType=-1&msgPayload=hi"));
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("peer", chat.getStringExtra(EXTRA_USER_ID));
        assertEquals("Peer", chat.getStringExtra(EXTRA_USER_NAME));

        // without a ucid the route is taken and nothing opens
        assertTrue(SchemeUtil.handUrlSchemeClick(activity, activity, "cydetec://ljim/gotochat?userName=Peer"));
        // The earlier call already took the chat intent from the queue, so null here means the
        // call without a ucid opened nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void openChatRoutesPostEventsCarryingTheConversation() {
        String send = "cydetec://ljim/sendTextToCurrentConv?text=hello";
        // These routes need the conversation id; the posted event carries the 42 passed here.
        assertTrue(SchemeUtil.handUrlSchemeClick(activity, activity, 42L, send));
        assertTrue(SchemeUtil.handUrlSchemeClick(activity, activity, 42L, "cydetec://ljim/videocall"));
        // The events are checked right away with no await, so both were posted during the
        // handUrlSchemeClick calls.
        assertEquals(2, events.size());
        SendTextToCurrentConvEvent text = (SendTextToCurrentConvEvent) events.get(0);
        assertEquals(42L, text.conv_id);
        assertEquals(send, text.url);
        // The videocall route posts an RtcCallEvent whose callType is "video_call".
        assertEquals("video_call", ((RtcCallEvent) events.get(1)).callType);
    }

    @Test
    public void directActionsDialCopyAndLeaveTheRestToTheHost() {
        SchemeUtil.handUrlSchemeClick(activity, activity, "cydetec://ljim/phonecall?phone=10086");
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The phone parameter becomes a tel: URI on a dial intent.
        assertEquals("tel:10086", dial.getDataString());

        SchemeUtil.handUrlSchemeClick(activity, activity, "cydetec://ljim/copyText?content=abc");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The content parameter becomes the text of the clipboard's first item.
        assertEquals("abc", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // a blank host is swallowed, other schemes go to the host router, web links to the web page
        assertTrue(SchemeUtil.handUrlSchemeClick(activity, activity, "cydetec:///x"));
        assertFalse(SchemeUtil.handUrlSchemeClick(activity, activity, "other://page/a"));
        assertTrue(SchemeUtil.handUrlSchemeClick(activity, activity, "https://example.com/a"));
        // Only two hook calls were logged, so the blank-host link reached neither hook.
        assertEquals("[scheme other://page/a, web https://example.com/a]", hostJumps.toString());
        // None of the three links started an activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void accountDetailTappedWithoutAMessageDoesNotCrash() {
        // as a chat function item hands it on: a conversation, but no message
        assertTrue(SchemeUtil.handUrlSchemeClick(activity, activity, 42L, "lianjiaim://im/chatui/accountConvDetail"));
        // The route is reported as handled, and nothing opens when there is no message.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void reservedImSchemeOpensTheChatOfThePush() {
        assertTrue(SchemeUtil.handUrlSchemeClick(activity, activity,
                "lianjiaim://im/chat?conv_id=7&conv_type=1&from_ucid=peer&msg_id=3"));
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The conv_id query value arrives as a long extra and from_ucid as the user id extra.
        assertEquals(7L, chat.getLongExtra(EXTRA_CONV_ID, 0));
        assertEquals("peer", chat.getStringExtra(EXTRA_USER_ID));
    }

    @Test
    public void strongReminderNeedsItsValuesAndAnotherConversation() {
        IMPushInfo info = new IMPushInfo();
        info.conv_id = 9;
        info.msg_id = 5;
        info.from_ucid = "peer";
        // Builds a full scheme from the base, a title, content, a null fourth argument and push
        // info for conversation 9, message 5 and the peer.
        String full = SchemeUtil.buildFullStrongReminderScheme("lianjiaim://im/strongreminder", "Peer", "call me", null, info);
        assertTrue(SchemeUtil.isStrongReminderScheme(full));
        assertFalse(SchemeUtil.isStrongReminderScheme("lianjiaim://im/chat"));

        // A scheme that carries only a title is refused.
        assertFalse(SchemeUtil.goToStrongReminderActivity(activity, Uri.parse("lianjiaim://im/strongreminder?title=Peer"),
                null, null, null));
        ChatActivity.sCurrentConvId = 9;
        // The full scheme is also refused while its own conversation 9 is the one open, and
        // nothing starts.
        assertFalse(SchemeUtil.goToStrongReminderActivity(activity, Uri.parse(full), null, null, null));
        assertNull(shadowOf(activity).getNextStartedActivity());

        ChatActivity.sCurrentConvId = 0;
        // With no conversation open, routing the same full scheme through handUrlSchemeClick opens
        // the reminder prompt.
        assertTrue(SchemeUtil.handUrlSchemeClick(activity, activity, full));
        Intent prompt = shadowOf(activity).getNextStartedActivity();
        assertEquals(StrongeRemindPromptActivity.class.getName(), prompt.getComponent().getClassName());
    }
}
