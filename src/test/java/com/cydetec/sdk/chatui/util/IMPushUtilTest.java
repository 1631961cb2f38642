/*
 * Exercises two push paths. interceptIMPush takes a push JSON string, returns whether it consumed
 * it, and may show a floating banner window with a quick-reply panel. handleMsgPush decides
 * whether a long-link message plays its sound through the listener set on ChatUiSdk. The static
 * ChatActivity.sCurrentConvId marks the open conversation; tests set it directly, and tearDown
 * clears it and the sound listener so no later test inherits them. Windows are read from
 * Robolectric's window manager shadow after the main looper is idled, and the quick reply is
 * confirmed by reading the peer's message list from the server.
 */
package com.cydetec.sdk.chatui.util;

import static com.cydetec.sdk.chatui.conv.ConvTestEnv.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.ConvTestEnv;
import com.cydetec.sdk.chatui.conv.chat.ChatActivity;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.im.IMManager;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.db.table.Msg;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** IM notifications and long-link messages: what shows, what sounds, and the quick reply. */
@RunWith(RobolectricTestRunner.class)
public class IMPushUtilTest {
    private ConvTestEnv env;

    @Before
    public void setUp() throws Exception {
        env = new ConvTestEnv();
        // Reports drawing over other apps as allowed, for the floating banner windows that views()
        // counts.
        ShadowSettings.setCanDrawOverlays(true);
    }

    @After
    public void tearDown() {
        // These statics outlive the test, so they are reset here, before the environment closes.
        ChatActivity.sCurrentConvId = 0;
        ChatUiSdk.setChatPlayRawSoundListener(null);
        env.close();
    }

    @Test
    public void bannerOfAnotherConversationRepliesWithAPhrase() throws Exception {
        // The returned conversation id is what push() places in the action url.
        long conv = env.conv("t-peer", 1, "me");
        // A string that is not JSON, and JSON whose actionUrl is a plain web link, are both left
        // unconsumed.
        assertFalse(IMPushUtil.interceptIMPush(env.app, "not json"));
        assertFalse(IMPushUtil.interceptIMPush(env.app, "{\"title\":\"Peer\",\"actionUrl\":\"https://example.com\"}"));

        // the open conversation swallows its push without a banner
        ChatActivity.sCurrentConvId = conv;
        // Pushes for the open conversation are consumed, but no window is added.
        assertTrue(IMPushUtil.interceptIMPush(env.app, push(conv, 1)));
        assertTrue(views().isEmpty());

        ChatActivity.sCurrentConvId = 0;
        // With no conversation open, message 2 is consumed and shown as one banner window.
        assertTrue(IMPushUtil.interceptIMPush(env.app, push(conv, 2)));
        assertEquals(1, views().size());
        View banner = views().get(0);
        assertEquals("Peer", ((TextView) banner.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("are you there", ((TextView) banner.findViewById(R.id.tv_content)).getText().toString());
        // a second copy of the same push is swallowed: the banner already told of it
        assertTrue(IMPushUtil.interceptIMPush(env.app, push(conv, 2)));
        assertEquals(1, views().size());

        // The quick-reply button swaps the banner for the phrase panel, so the window count stays
        // at one.
        banner.findViewById(R.id.tv_quick_replay).performClick();
        assertEquals(1, views().size());
        View quick = views().get(0);
        RecyclerView phrases = quick.findViewById(R.id.rv_common_language);
        // The common phrases load asynchronously, so the list is empty at first.
        await(() -> phrases.getAdapter().getItemCount() > 0);
        // RecyclerView creates its rows only during measure and layout; without these calls
        // getChildAt(0) would be null.
        phrases.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        phrases.layout(0, 0, 1080, phrases.getMeasuredHeight());
        View first = phrases.getChildAt(0);
        // The phrase is read before the click because the click removes the panel.
        String phrase = firstText(first).getText().toString();
        first.performClick();
        assertTrue(views().isEmpty());
        // Polls the server as the peer until the conversation's message list contains the chosen
        // phrase. The lambda cannot throw checked exceptions, so any failure is rethrown as an
        // AssertionError.
        await(() -> {
            try {
                return env.as("t-peer", "GET", "msg/list", "conv_id", String.valueOf(conv)).toString().contains(phrase);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void longLinkMessageSoundsUnlessMutedStaleOrOpen() {
        List<String> sounds = new ArrayList<>();
        ChatUiSdk.setChatPlayRawSoundListener(sounds::add);
        ChatUiSdk.sInitTime = 0;
        ConvBean conv = new ConvBean();
        conv.convId = 5;
        conv.convType = 1;
        // Send times below are offset from this calibrated time, not from the device clock.
        long now = IMManager.getInstance().getLocalCalibrationTime();

        // A fresh message in a conversation that is not open or muted plays its sound name through
        // the listener.
        IMPushUtil.handleMsgPush(conv, msg(1, now, "host_bell"));
        assertEquals("[host_bell]", sounds.toString());

        // Each later call changes one condition and undoes the previous one: 61 seconds old, the
        // conversation open, disturbStatus 1, needPush false, and finally message type 128.
        IMPushUtil.handleMsgPush(conv, msg(2, now - 61_000, "host_bell"));
        ChatActivity.sCurrentConvId = 5;
        IMPushUtil.handleMsgPush(conv, msg(3, now, "host_bell"));
        ChatActivity.sCurrentConvId = 0;
        conv.disturbStatus = 1;
        IMPushUtil.handleMsgPush(conv, msg(4, now, "host_bell"));
        Msg quiet = msg(5, now, "host_bell");
        quiet.needPush = false;
        conv.disturbStatus = 0;
        IMPushUtil.handleMsgPush(conv, quiet);
        Msg call = msg(6, now, "host_bell");
        call.setMsgType(128);
        IMPushUtil.handleMsgPush(conv, call);
        // Still one sound, so each of the five later messages was silenced by its own single
        // change.
        assertEquals(1, sounds.size());
    }

    /**
     * A baseline message in conversation 5 from the peer, of type -1, that needs a push and
     * carries the given sound name; each case then alters one field.
     */
    private static Msg msg(long id, long sendTime, String sound) {
        Msg msg = new Msg();
        msg.setConvId(5);
        msg.setMsgId(id);
        msg.setMsgType(-1);
        msg.setMsgFrom("peer");
        msg.setSendTime(sendTime);
        msg.needPush = true;
        msg.sound = sound;
        return msg;
    }

    /**
     * The title and desc become the banner's texts. The action url carries the conversation and
     * message ids, so sending the same msgId twice produces the duplicate push.
     */
    private static String push(long conv, long msgId) {
        return "{\"title\":\"Peer\",\"desc\":\"are you there\",\"actionUrl\":\"lianjiaim://im/chat?conv_id=" + conv
                + "&conv_type=1&from_ucid=peer&msg_id=" + msgId + "\"}";
    }

    /**
     * Depth-first in child order; it returns the first TextView found, or null if the subtree has
     * none.
     */
    private static TextView firstText(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            TextView found = firstText(((android.view.ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private List<View> views() {
        // Idling for 10 ms runs posted window additions and removals before the list is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        WindowManager wm = (WindowManager) env.app.getSystemService(Context.WINDOW_SERVICE);
        // getViews returns the views currently added to this window manager, so a removed banner
        // drops out of the list.
        return ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
    }
}
