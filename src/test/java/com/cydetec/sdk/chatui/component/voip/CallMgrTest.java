package com.cydetec.sdk.chatui.component.voip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;
import android.widget.TextView;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.component.ShadowAssetFd;
import com.cydetec.sdk.chatui.component.voip.bean.BizDataBean;
import com.cydetec.sdk.chatui.component.voip.bean.BizSrcBean;
import com.cydetec.sdk.chatui.component.voip.bean.DialingRequestBean;
import com.cydetec.sdk.chatui.component.voip.bean.group.GroupDialingRequestBean;
import com.cydetec.sdk.chatui.component.voip.ui.VoiceCallActivity;
import com.cydetec.sdk.chatui.conv.ConvTestEnv;
import com.google.gson.JsonObject;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * Voice calls placed by this app (user 1001, through CallMgr) to user 1002 on another device, the
 * call commands relayed by the local server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAssetFd.class)
public class CallMgrTest {
    private CallTestEnv env;

    @Before
    public void setUp() throws Exception {
        env = new CallTestEnv();
        env.openIM();
    }

    @After
    public void tearDown() throws Exception {
        env.close();
    }

    /** This app makes a voice call to the peer; answers the call id once the server took it. */
    private String dialPeer() throws Exception {
        DialingRequestBean request = new DialingRequestBean(null, "1001", "1002", "", "乙", "e2s",
                new BizSrcBean(), new BizDataBean());
        CallMgr.getInstance().makeCall(request, null);
        JsonObject dial = env.peer.awaitPush(768);
        // the peer's side of a voice call
        assertEquals("s2e", dial.get("calling_type").getAsString());
        return dial.get("call_id").getAsString();
    }

    @Test
    public void callIsAnsweredTalkedAndHungUp() throws Exception {
        String callId = dialPeer();
        ActivityController<VoiceCallActivity> controller = Robolectric.buildActivity(VoiceCallActivity.class,
                shadowOf(env.app).getNextStartedActivity()).setup();
        VoiceCallActivity screen = controller.get();
        assertEquals("乙", ((TextView) screen.findViewById(R.id.tv_name)).getText().toString());

        env.peer.send(770, callId);
        env.peer.send(772, callId);
        // the caller made the room and tells the callee to join it
        env.peer.awaitPush(774, callId);
        env.peer.awaitPush(777, callId);
        assertFalse(env.rtc.isIdleState());
        assertTrue(CallMgr.getInstance().isBusyState());
        assertEquals(screen.getString(R.string.chatui_voice_call_time),
                ((TextView) screen.findViewById(R.id.tv_time_text)).getText().toString());

        CallMgr.getInstance().endCall();
        env.peer.awaitPush(775, callId);
        assertFalse(CallMgr.getInstance().isBusyState());
        assertTrue(env.rtc.isIdleState());
        assertEquals(screen.getString(R.string.chatui_voice_call_hangup),
                ((TextView) screen.findViewById(R.id.tv_suggest)).getText().toString());
        controller.destroy();
    }

    @Test
    public void busyOrRejectingCalleeEndsTheCall() throws Exception {
        // busy at once; or the call reaches the callee, who rejects it
        for (int[] answer : new int[][]{{776}, {770, 773}}) {
            String callId = dialPeer();
            for (int cmdId : answer) {
                env.peer.send(cmdId, callId);
            }
            PeerLink.await(() -> !CallMgr.getInstance().isBusyState());
        }
    }

    @Test
    public void unansweredCallTimesOutAndStopsRingingAtTheCallee() throws Exception {
        String callId = dialPeer();
        env.peer.send(770, callId);
        // the dial's answer and the ack reach this app before the clock jumps
        long settled = System.currentTimeMillis() + 1000;
        PeerLink.await(() -> System.currentTimeMillis() > settled);
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        env.peer.awaitPush(771, callId);
        assertFalse(CallMgr.getInstance().isBusyState());
    }

    @Test
    public void heartbeatsGoOutDuringTheCall() throws Exception {
        String callId = dialPeer();
        env.peer.send(772, callId);
        env.peer.awaitPush(774, callId);
        env.peer.awaitPush(777, callId);
        // the next heartbeat follows two seconds after the answer to the last one
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        env.peer.awaitPush(777, callId);
        assertTrue(CallMgr.getInstance().isBusyState());
    }

    @Test
    public void callCancelledJustAfterTheAnswerLeavesTheRoom() throws Exception {
        String callId = dialPeer();
        env.peer.send(770, callId);
        env.peer.send(772, callId);
        // the room is made and the callee told to join it; the server's answer is not handled yet
        env.peer.awaitPush(774, callId);
        CallMgr.getInstance().cancelCall();
        env.peer.awaitPush(771, callId);
        assertTrue(env.rtc.isIdleState());
        assertFalse(CallMgr.getInstance().isBusyState());
    }

    @Test
    public void aBannerLeftAloneForAMinuteLetsTheNextIncomingCallRing() throws Exception {
        // the looping ring lasts longer than the minute, so the clock can jump past it
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(120000, 0));
        ShadowSettings.setCanDrawOverlays(true);
        ActivityManager.RunningAppProcessInfo background = new ActivityManager.RunningAppProcessInfo(
                env.app.getPackageName(), Process.myPid(), null);
        background.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
        shadowOf((ActivityManager) env.app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(background));
        ShadowWindowManagerImpl windows = Shadow.extract(env.app.getSystemService(Context.WINDOW_SERVICE));
        for (int call = 0; call < 2; call++) {
            env.peer.sendData(768, "{\"calling_ucid\":\"1002\",\"called_ucid\":\"1001\",\"calling_name\":\"乙\",\"calling_type\":\"e2s\"}");
            PeerLink.await(() -> windows.getViews().size() == 1);
            ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
            assertTrue(windows.getViews().isEmpty());
        }
    }

    /** A group call placed from the chat of the conversation, as ChatFragment does: nobody is picked yet. */
    private GroupDialingRequestBean groupCallFromChat(long convId) {
        GroupDialingRequestBean request = new GroupDialingRequestBean(null, "1001", 0, null, "", "甲",
                "group_video_call", new BizSrcBean(), new BizDataBean(), null, String.valueOf(convId), null, "看房群");
        CallMgr.getInstance().makeGroupCall(request);
        return request;
    }

    private JsonObject asUserA(String path, String... params) throws Exception {
        return ConvTestEnv.call(env.server, "token-a", "POST", path, params);
    }

    @Test
    public void groupCallFromAChatIsAcceptedAndEstablished() throws Exception {
        String convId = asUserA("conv/create", "members", "1002", "conv_type", "2")
                .getAsJsonObject("data").getAsJsonObject("conv_info").get("conv_id").getAsString();
        // with nobody else left in the group the call ends at once, and the next one can start
        asUserA("conv/members/modify", "conv_id", convId, "del_members", "1002");
        GroupDialingRequestBean alone = groupCallFromChat(Long.parseLong(convId));
        PeerLink.await(() -> alone.called_ucids != null && CallMgr.getInstance().isGroupIdleState());
        asUserA("conv/members/modify", "conv_id", convId, "add_members", "1002");

        groupCallFromChat(Long.parseLong(convId));
        JsonObject dial = env.peer.awaitPush(784);
        // the engine's picker took the conversation's members but this user
        assertEquals("[\"1002\"]", dial.get("called_ucids").toString());
        assertEquals("看房群", dial.get("conv_title").getAsString());
        String callId = dial.get("call_id").getAsString();
        PeerLink.await(() -> CallMgr.getInstance().getGroupDialingRequestBean() != null
                && callId.equals(CallMgr.getInstance().getGroupDialingRequestBean().call_id));

        env.peer.send(786, callId);
        env.peer.send(788, callId);
        env.peer.awaitPush(790, callId);
        assertTrue(env.rtc.isGroupVideoCallingState());
        assertFalse(CallMgr.getInstance().isGroupIdleState());

        // hanging up takes effect once this app has told the room is made
        PeerLink.await(() -> {
            CallMgr.getInstance().endGroupCall();
            return CallMgr.getInstance().isGroupIdleState();
        });
        env.peer.awaitPush(791, callId);
        assertTrue(CallMgr.getInstance().isGroupIdleState());
        assertTrue(env.rtc.isIdleState());
    }

    @Test
    public void unansweredGroupCallTimesOut() throws Exception {
        String convId = asUserA("conv/create", "members", "1002", "conv_type", "2")
                .getAsJsonObject("data").getAsJsonObject("conv_info").get("conv_id").getAsString();
        groupCallFromChat(Long.parseLong(convId));
        String callId = env.peer.awaitPush(784).get("call_id").getAsString();
        env.peer.send(786, callId);
        // the dial's answer and the ack reach this app before the clock jumps
        long settled = System.currentTimeMillis() + 1000;
        PeerLink.await(() -> System.currentTimeMillis() > settled);
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        assertTrue(CallMgr.getInstance().isGroupIdleState());
    }
}
