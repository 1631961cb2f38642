/*
 * Shared fixture for chat-screen tests: a class-wide local server with three signed-in users, an
 * SDK opened as me before each test and closed after it, and helpers that act on the UI and the
 * server. The helpers open the chat through its router activity, drive its views, and query the
 * server as any user by token. Waits go through await and idleFor, which keep the main looper's
 * clock advancing so timed UI work can finish under Robolectric. View lookups search the tree
 * depth-first by text, and row checks bind adapter items afresh instead of reading laid-out
 * children.
 */
package com.cydetec.sdk.chatui.conv.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import org.msgpack.core.MessageBufferPacker;
import org.msgpack.core.MessagePack;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.sdk.IM;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.ConvTestEnv;
import com.cydetec.sdk.chatui.conv.bean.MyInfoBean;
import com.cydetec.sdk.chatui.conv.chat.main.CommonAndGroupConvChatActivity;
import com.cydetec.sdk.chatui.conv.chat.main.adapter.ChatAdapter;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.init.dependency.IChatUiSdkDependency;
import com.cydetec.sdk.chatui.init.dependency.impl.DefaultChatJumpActivityDependency;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.param.IMParam;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BooleanSupplier;

import localserver.ImState;
import localserver.LocalServer;

import okhttp3.OkHttpClient;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.android.controller.ActivityController;

/**
 * The chat screen's tests: one local server per test class (the chat UI keeps its API objects bound to
 * the first server it talked to), users me, peer and other, signed in as me; the chat opened as
 * DefaultChatJumpActivityDependency starts ChatActivity.
 */
public abstract class ChatScreenEnv {
    static final OkHttpClient HTTP = new OkHttpClient();
    /**
     * Static so every test in a class talks to the one server started in startServer.
     */
    static LocalServer server;
    Application app;
    /**
     * Bytes handed out by the fake microphone set up in speak; atomic so the count can be read
     * while reads keep adding to it.
     */
    final AtomicLong heard = new AtomicLong();

    @BeforeClass
    public static void startServer() throws IOException {
        server = LocalServer.start(0);
        // The base URL stays in the system property lj.server until stopServer clears it. Each
        // user is signed in with the token that later calls pass to as, e.g. t-peer for peer.
        System.setProperty("lj.server", server.baseUrl());
        ImState im = ImState.of(server);
        im.signIn("me", "Me", "t-me");
        im.signIn("peer", "Peer", "t-peer");
        im.signIn("other", "Other", "t-other");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        System.clearProperty("lj.server");
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The dependency reports the current user as me, matching the IM identity opened in
        // signIn; the third argument is passed as null.
        ChatUiSdk.init(app, new IChatUiSdkDependency() {
            @Override
            public MyInfoBean getMyInfo() {
                return new MyInfoBean("me", "Me", "");
            }

            @Override
            public boolean isDebug() {
                return true;
            }
        }, null);
        signIn();
    }

    @After
    public void tearDown() {
        // Closing IM and then draining the main looper lets work posted during the close run
        // before the next test opens IM again.
        ChatUiSdk.closeIM();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static byte[] uiCommand(long convId, int action, String bizData) throws IOException {
        MessageBufferPacker packer = MessagePack.newDefaultBufferPacker();
        // The header count of 6 must match the six key-value pairs packed below. expire_time is in
        // seconds, 600 on from now: with currentTimeMillis at 5000 it is 5 + 600 = 605.
        packer.packMapHeader(6);
        packer.packString("conv_id").packLong(convId);
        packer.packString("action").packInt(action);
        packer.packString("uniq_id").packString("b1");
        packer.packString("ui_location").packString("top_bar");
        packer.packString("biz_data").packString(bizData);
        packer.packString("expire_time").packLong(System.currentTimeMillis() / 1000 + 600);
        return packer.toByteArray();
    }

    // ---- helpers ----

    void signIn() {
        ChatUiSdk.openIM(app, new IMParam("me", false, 1, "t-me", "app", "key", "ua", "device"));
        // Blocks until isMarsConnected reports true, so each test starts with a live connection to
        // the local server.
        await(() -> IM.getInstance().isMarsConnected());
    }

    /** Starts ChatActivity as the jump dependency does and follows it to the chat screen it opens. */
    Activity open(Bundle extras) {
        new DefaultChatJumpActivityDependency().jumpToChatActivity(app, extras);
        // The jump only records a start intent on the shadow application; follow builds the
        // activities that intent leads to.
        return follow(shadowOf(app).getNextStartedActivity());
    }

    ActivityController<CommonAndGroupConvChatActivity> openController(Bundle extras) {
        new DefaultChatJumpActivityDependency().jumpToChatActivity(app, extras);
        // ChatActivity acts as a router: it is created, then the test waits for the intent it
        // starts next and builds that screen. The controller is returned so a test can pause, stop
        // and destroy the screen itself.
        ChatActivity routerActivity = Robolectric.buildActivity(ChatActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(routerActivity).getNextStartedActivity()) != null);
        return Robolectric.buildActivity(CommonAndGroupConvChatActivity.class, next[0]).setup();
    }

    /** Opens the more-functions panel (a tap right after another panel closed first brings the keyboard). */
    static View openMore(Activity chat) {
        return openPanel(chat, R.id.btn_chat_more_function, R.id.panel_function_more);
    }

    static View openPanel(Activity chat, int button, int panelId) {
        View panel = chat.findViewById(panelId);
        // At most four taps, each followed by 300 ms of idling; the assert fails if the panel is
        // still hidden after them.
        for (int i = 0; i < 4 && panel.getVisibility() != View.VISIBLE; i++) {
            chat.findViewById(button).performClick();
            idleFor(300);
        }
        assertEquals(View.VISIBLE, panel.getVisibility());
        return panel;
    }

    static void idleFor(long millis) {
        // Runs on real time, not looper time. Each round idles the main looper 20 ms and sleeps 20
        // ms, so server threads get real time while the UI clock moves alike; idleFor(300) makes
        // about 15 rounds.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            keepClockMoving();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt fails the test rather than ending the wait early.
                throw new AssertionError(e);
            }
        }
    }

    Activity follow(Intent router) {
        ChatActivity routerActivity = Robolectric.buildActivity(ChatActivity.class, router).setup().get();
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(routerActivity).getNextStartedActivity()) != null);
        // Unlike openController, this checks that the router chose the common and group chat
        // screen.
        assertEquals(CommonAndGroupConvChatActivity.class.getName(), next[0].getComponent().getClassName());
        return Robolectric.buildActivity(CommonAndGroupConvChatActivity.class, next[0]).setup().get();
    }

    static void type(Activity chat, String text) {
        EditText input = chat.findViewById(R.id.edit_input_message);
        input.setText(text);
        // Idling between setting the text and clicking send lets work posted by the text change
        // run first.
        shadowOf(Looper.getMainLooper()).idle();
        chat.findViewById(R.id.btn_chat_send).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void longClick(View view) {
        // Climbs from the given view to its nearest long-clickable ancestor, which is the view
        // that receives the long click.
        while (!view.isLongClickable()) {
            view = (View) view.getParent();
        }
        view.performLongClick();
        // 600 ms of looper time lets the popup opened by the long click appear before callers read
        // getLatestPopupWindow.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    /** Clicks the view showing the text, or its row when a list takes the clicks. */
    static void clickText(View root, String text) {
        View view = find(root, text);
        assertNotNull(text, view);
        // Stops at the first ancestor with a click listener, or at a direct child of an
        // AdapterView. Such a child's click must go through performItemClick with its position and
        // id.
        while (!view.hasOnClickListeners() && !(view.getParent() instanceof AdapterView)) {
            view = (View) view.getParent();
        }
        if (view.hasOnClickListeners()) {
            view.performClick();
        } else {
            AdapterView<?> list = (AdapterView<?>) view.getParent();
            int position = list.getPositionForView(view);
            list.performItemClick(view, position, list.getItemIdAtPosition(position));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static TextView find(View view, String text) {
        TextView exact = findExact(view, text);
        // An exact match anywhere in the tree wins over a partial one. With a view showing "which
        // floor?" and another showing a longer text that contains it, the exact view is returned
        // even if the longer one comes first.
        return exact != null ? exact : findContaining(view, text);
    }

    static TextView findExact(View view, String text) {
        // Searches depth-first in child order; the first matching view is returned, or null if
        // there is none.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findExact(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static TextView findContaining(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findContaining(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static boolean textShown(View view, String text) {
        return find(view, text) != null;
    }

    static View failedMark(RecyclerView list) {
        // Only laid-out children are checked. A mark counts when it is both visible and clickable,
        // and the first such row's mark is returned.
        for (int i = 0; i < list.getChildCount(); i++) {
            View mark = list.getChildAt(i).findViewById(R.id.iv_chat_msg_status);
            if (mark != null && mark.getVisibility() == View.VISIBLE && mark.hasOnClickListeners()) {
                return mark;
            }
        }
        return null;
    }

    /** The texts of every row, each drawn by the list's own adapter. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static String rowsText(RecyclerView list) {
        RecyclerView.Adapter adapter = list.getAdapter();
        StringBuilder text = new StringBuilder();
        // the chat sets its adapter once its history has loaded
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            // Each item gets a new holder bound by the adapter, so rows scrolled out of view are
            // read too; a null adapter gives an empty string.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            collect(holder.itemView, text);
        }
        return text.toString();
    }

    static int rowsOfType(RecyclerView list, int msgType) {
        ChatAdapter adapter = (ChatAdapter) list.getAdapter();
        int count = 0;
        // Counts the adapter's data, not the drawn rows; the adapter must be a ChatAdapter.
        for (Msg msg : adapter.getDatas()) {
            count += msg.getMsgType() == msgType ? 1 : 0;
        }
        return count;
    }

    static void collect(View view, StringBuilder text) {
        // Only the view's own visibility is checked. Each text is followed by '|', so visible
        // texts a and b give a|b|.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            text.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    static void await(BooleanSupplier condition) {
        // Each check first makes sure the clock-moving task is queued, then tests the condition.
        ConvTestEnv.await(() -> {
            keepClockMoving();
            return condition.getAsBoolean();
        });
    }

    private static Handler main;
    private static final Runnable MOVE_CLOCK = new Runnable() {
        @Override
        public void run() {
            // A next task time of zero is taken as an empty queue. When some task is due now or
            // earlier, the clock moves 1 ms and this task reposts at once; otherwise it reposts 1
            // ms later, so it keeps cycling while the looper runs.
            long next = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis();
            boolean busy = next != 0 && next <= SystemClock.uptimeMillis();
            if (busy) {
                ShadowSystemClock.advanceBy(Duration.ofMillis(1));
            }
            main.postDelayed(this, busy ? 0 : 1);
        }
    };

    /**
     * The main looper's clock moves a millisecond a round while tasks are due at once, as a device's
     * clock moves while its main thread works: the pull-to-refresh header's scroller posts itself
     * again at once until its time has passed, which a standing clock never lets it see.
     */
    static void keepClockMoving() {
        // A new handler is made when the main looper differs from the one the old handler was
        // bound to, so nothing is posted to a stale looper.
        if (main == null || main.getLooper() != Looper.getMainLooper()) {
            main = new Handler(Looper.getMainLooper());
        }
        // Posting only when none is queued keeps a second copy of MOVE_CLOCK off this handler.
        if (!main.hasCallbacks(MOVE_CLOCK)) {
            main.post(MOVE_CLOCK);
        }
    }

    /** The microphone is granted and hears a steady sound; heard counts the bytes it hands out. */
    void speak() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        heard.set(0);
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean isBlocking) {
                // Each read hands out at most 640 bytes after a 20 ms sleep. A request for 4096
                // bytes gets 640 and one for 100 gets 100; three full reads leave heard at 1920.
                int n = Math.min(size, 640); // 20 ms of 16 kHz mono 16-bit PCM
                for (int i = 0; i < n; i++) {
                    data[offset + i] = (byte) (i % 2 == 0 ? 0x40 : 0x10);
                }
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    // An interrupted read returns 0 bytes and adds nothing to heard.
                    return 0;
                }
                heard.addAndGet(n);
                return n;
            }
        });
    }

    /** A call to the server as another user; answers the data of {errno, error, data}. */
    JsonElement as(String token, String method, String path, String... params) throws IOException {
        JsonObject answer = call(token, method, path, params);
        // A non-zero errno fails the test, with the whole answer as the message.
        assertEquals(answer.toString(), 0, answer.get("errno").getAsInt());
        return answer.get("data");
    }

    JsonObject call(String token, String method, String path, String... params) throws IOException {
        return ConvTestEnv.call(server, token, method, path, params);
    }

    /** The conversation's messages as a member sees them, newest first. */
    String history(String token, long convId) {
        try {
            // The data comes back as JSON text so tests can search it for substrings. IOException
            // becomes an AssertionError so this can run inside await's BooleanSupplier, which
            // can't throw checked exceptions.
            return as(token, "GET", "msg/list", "conv_id", String.valueOf(convId), "limit", "50").toString();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    long convWith(String token, String members) throws IOException {
        // Creates a conversation of type 1 as the caller with the given members and returns its
        // conv_id from data.conv_info.
        return as(token, "POST", "conv/create", "members", members, "conv_type", "1")
                .getAsJsonObject().getAsJsonObject("conv_info").get("conv_id").getAsLong();
    }

    long send(String token, long convId, String text) throws IOException {
        return send(token, convId, -1, text);
    }

    long send(String token, long convId, int type, String payload) throws IOException {
        // The payload doubles as the summary and msg_local_id is fixed at 1; the server's msg_id
        // is returned.
        return as(token, "POST", "msg/send", "conv_id", String.valueOf(convId), "msg_type", String.valueOf(type),
                "msg_payload", payload, "msg_summary", payload, "msg_local_id", "1").getAsJsonObject().get("msg_id").getAsLong();
    }
}
