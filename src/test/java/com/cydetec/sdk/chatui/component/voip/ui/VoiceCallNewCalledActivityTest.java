/*
 * Runs an incoming voice call end to end against the local server. The peer starts a call before
 * this app is on the long link, so the app learns of it only through receiveCallFromPush. The test
 * then drives the ringing screen until the call is answered and the call manager is busy.
 */
package com.cydetec.sdk.chatui.component.voip.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.component.ShadowAssetFd;
import com.cydetec.sdk.chatui.component.voip.CallMgr;
import com.cydetec.sdk.chatui.component.voip.CallTestEnv;
import com.cydetec.sdk.chatui.component.voip.PeerLink;
import com.cydetec.sdk.chatui.init.ChatUiSdk;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** The incoming voice call screen of a call that a system push announced. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAssetFd.class)
public class VoiceCallNewCalledActivityTest {
    private CallTestEnv env;

    @Before
    public void setUp() throws Exception {
        env = new CallTestEnv();
    }

    @After
    public void tearDown() throws Exception {
        env.close();
    }

    @Test
    public void callAnnouncedByPushRingsHereAndIsAnswered() throws Exception {
        // the peer calls while this app is off the long link: only a push announces the call
        env.peer.sendData(768, "{\"calling_ucid\":\"1002\",\"called_ucid\":\"1001\",\"calling_name\":\"乙\",\"calling_type\":\"e2s\"}");
        // The peer's own push of 769 carries the id the server gave the new call.
        String callId = env.peer.awaitPush(769).get("call_id").getAsString();
        // The app signs in only now, so the call was made while it was off the long link.
        env.openIM();

        ChatUiSdk.receiveCallFromPush(callId, "", "", "s2e");
        Intent started = shadowOf(env.app).getNextStartedActivity();
        assertEquals(VoiceCallNewCalledActivity.class.getName(), started.getComponent().getClassName());
        // The push path starts the screen with isfake set to true.
        assertTrue(started.getBooleanExtra("isfake", false));
        ActivityController<VoiceCallNewCalledActivity> controller =
                Robolectric.buildActivity(VoiceCallNewCalledActivity.class, started).setup();
        VoiceCallNewCalledActivity screen = controller.get();

        // a second later the screen asks the server about the call, learns the caller and acks it
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Pushes of 770 for other calls are skipped until one names this call id.
        env.peer.awaitPush(770, callId);
        TextView name = screen.findViewById(R.id.tv_name);
        PeerLink.await(() -> "乙".contentEquals(name.getText()));

        // Tapping the right icon reaches the peer as a push of 772, and the peer's 774 in reply is
        // what brings up the mic icon.
        screen.findViewById(R.id.ll_right_icon).performClick();
        env.peer.awaitPush(772, callId);
        env.peer.send(774, callId);
        PeerLink.await(() -> screen.findViewById(R.id.iv_mic_icon).getVisibility() == View.VISIBLE);
        // Both the call manager and the RTC dependency from CallTestEnv must have left their idle
        // state.
        assertTrue(CallMgr.getInstance().isBusyState());
        assertFalse(env.rtc.isIdleState());
        controller.destroy();
    }
}
