/*
 * Exercises the message and notification option screens as Robolectric activities against a local
 * server, signed in as user "me". Each test starts the server on the shared port, opens the IM
 * with the same user and token, and waits for the connection. It then taps views and polls both
 * the server's stored options and the local options store until they agree. await idles the main
 * looper between polls, so posted UI work and answers from background threads can land. get reads
 * the server's state with the same token the IM uses. tearDown closes the IM, clears the options
 * store and stops the server, in that order.
 */
package com.cydetec.sdk.chatui.component.option;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.cydetec.sdk.IM;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.component.ShadowAssetFd;
import com.cydetec.sdk.chatui.conv.bean.MyInfoBean;
import com.cydetec.sdk.chatui.conv.chat.ChatActivity;
import com.cydetec.sdk.chatui.conv.chat.ChatFragment;
import com.cydetec.sdk.chatui.conv.chat.main.CommonAndGroupConvChatActivity;
import com.cydetec.sdk.chatui.conv.net.response.WhiteListInfo;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.init.dependency.IChatUiSdkDependency;
import com.cydetec.sdk.chatui.view.ImageBrowser;
import com.cydetec.sdk.chatui.view.TimePickerBottomDialog;
import com.cydetec.sdk.chatui.view.wheelview.TimeWheelLayout;
import com.cydetec.sdk.im.param.IMParam;
import com.cydetec.sdk.im.util.UserConfigSP;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import localserver.ImState;
import localserver.LocalServer;
import localserver.OptionRoutes;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The message and notification settings screens against the local server, as user "me". */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAssetFd.class)
public class MsgOptionsTest {
    /** The IM client keeps the first server's address, so every test here uses that port. */
    private static int sPort;
    private LocalServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // On the first test sPort still holds its default of zero; each later test passes the port
        // that was recorded below.
        server = LocalServer.start(sPort);
        sPort = server.port();
        // The user id and token here match the IMParam given to openIM and the header sent by get,
        // so the app and the checks see the same account.
        ImState.of(server).signIn("me", "Me", "t-me");
        app = RuntimeEnvironment.getApplication();
        // the rings play from the app's assets; the media player here plays any file for a second
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // getMyInfo answers "me", the same user the server signed in, so the screens act for that
        // account.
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
        ChatUiSdk.openIM(app, new IMParam("me", false, 1, "t-me", "app", "key", "ua", "device"));
        // Each test's first screen needs a live IM link, so setup blocks until the connection
        // reports up or await times out after 15 seconds.
        await(() -> IM.getInstance().isMarsConnected());
    }

    @After
    public void tearDown() {
        try {
            // The looper is idled after closing so that work the close posted runs before the
            // store is cleared.
            ChatUiSdk.closeIM();
            shadowOf(Looper.getMainLooper()).idle();
            MsgOptionsConfigSP.clear();
        } finally {
            // Stopping the server sits in finally, so a failing close still frees the port for the
            // next test.
            server.stop();
        }
    }

    @Test
    public void receivingOthersAutoRepliesIsSwitchedOffOnTheServer() throws Exception {
        MsgOptionsActivity screen = Robolectric.buildActivity(MsgOptionsActivity.class).setup().get();
        CheckBox receive = screen.findViewById(R.id.cb_receive_auto_reply);
        // The box starts on once the screen has loaded the current setting; clicking earlier could
        // toggle a state that is still about to be overwritten.
        await(receive::isChecked);

        receive.performClick();

        // The server must store 0 for receive_peer_message, and the local store must follow,
        // before the box is checked.
        await(() -> get("option/autoreply/receive").get("receive_peer_message").getAsInt() == 0);
        await(() -> !MsgOptionsConfigSP.getInstance().getReceiveAutoReplySwitcher());
        assertFalse(receive.isChecked());
    }

    @Test
    public void selfCheckRatesTheLongLinkAndShowsTheServerSettings() {
        Activity screen = Robolectric.buildActivity(NotificationSettingManagerActivity.class).setup().get();
        TextView network = screen.findViewById(R.id.chatui_check_settings_network_status_result);
        TextView strongRemind = screen.findViewById(R.id.chatui_check_settings_strong_remind_switch_result);
        // the probe of this machine's long link answers: not a bad network
        await(() -> network.getVisibility() == View.VISIBLE && strongRemind.getVisibility() == View.VISIBLE);
        // The network row only has to avoid the bad rating; its exact wording depends on the
        // probe's result.
        assertNotEquals(screen.getString(R.string.chatui_check_settings_status_bad), network.getText().toString());
        // strong reminders are off for a new user (the probe can report before the server answers,
        // which shows the rows as not fetched until then)
        await(() -> screen.getString(R.string.chatui_check_settings_close_and_set).equals(strongRemind.getText().toString()));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.chatui_check_settings_result_button_container).getVisibility());
    }

    @Test
    public void strongRemindIsSwitchedOnAndItsStartTimePicked() throws Exception {
        Activity screen = Robolectric.buildActivity(MsgStrongeRemindOptionsActivity.class).setup().get();
        // Idling runs the screen's posted loading before the switch is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(R.id.cb_stronge_remind).performClick();
        await(() -> get("remind/option/get").get("switch_status").getAsInt() == 1);

        screen.findViewById(R.id.chatui_msg_options_stronge_remind_start_time).performClick();
        // The tap on the start-time row opens the picker as the newest dialog.
        TimePickerBottomDialog picker = (TimePickerBottomDialog) ShadowDialog.getLatestDialog();
        TimeWheelLayout wheels = picker.findViewById(R.id.chatui_time_wheel_layout);
        wheels.getHourWheelView().setCurrentPosition(0);
        // The hour wheel is moved to its first position and that item is selected before the
        // confirm button is pressed.
        wheels.getHourWheelView().selectCurrentItem();
        picker.findViewById(R.id.chatui_btn_confirm).performClick();

        TextView start = screen.findViewById(R.id.chatui_msg_options_stronge_remind_start_time_value);
        // The server's begin_time is compared with the text the screen shows, so the test holds
        // whatever format the two share.
        await(() -> get("remind/option/get").get("begin_time").getAsString().equals(start.getText().toString()));
    }

    @Test
    public void strongReminderPromptRingsAndOpensTheChatOnReply() {
        // The last JSON argument names the conversation, message and sender that a reply is meant
        // to open.
        StrongeRemindPromptActivity.startActivity(app, "乙", "晚上七点看房", "",
                "{\"conv_id\":42,\"msg_id\":7,\"from_ucid\":\"peer\"}", "rpc-1");
        Intent intent = shadowOf(app).getNextStartedActivity();
        Activity prompt = Robolectric.buildActivity(StrongeRemindPromptActivity.class, intent).setup().get();
        assertEquals("晚上七点看房", ((TextView) prompt.findViewById(R.id.tv_content)).getText().toString());
        // the vibration follows the ring two seconds later
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());

        // Tapping reply has to finish the prompt and start an activity whose class name contains
        // "Chat".
        prompt.findViewById(R.id.btn_replay).performClick();
        assertTrue(prompt.isFinishing());
        Intent chat = shadowOf(prompt).getNextStartedActivity();
        assertTrue(chat.getComponent().getClassName().contains("Chat"));
    }

    @Test
    public void deliveryTestShowsEachAppStatesHintAndAsksForATestMessage() {
        // The server's diagnose text holds one title per app state: "using" for the default tab
        // and "backstage" for the background tab.
        OptionRoutes.of(server).setDiagnoseText(JsonParser.parseString(
                "{\"using\":{\"title\":\"While in use\"},\"backstage\":{\"title\":\"In the background\"}}").getAsJsonObject());
        Activity screen = Robolectric.buildActivity(CheckMsgNotificationActivity.class).setup().get();
        TextView title = screen.findViewById(R.id.chatui_check_notification_hint_page_title);
        await(() -> title.getText().toString().equals("While in use"));
        screen.findViewById(R.id.tab_background).performClick();
        assertEquals("In the background", title.getText().toString());

        screen.findViewById(R.id.chatui_check_notification_receive_msg_button).performClick();
        // The send-test button must make the server record exactly one test message for "me".
        await(() -> OptionRoutes.of(server).mockCount("me") == 1);
    }

    @Test
    public void chosenTextSizeIsStoredAndTheChatUsesIt() {
        Activity options = Robolectric.buildActivity(MsgOptionsActivity.class).setup().get();
        ChatUiSdk.getChatJumpActivityDependency().jumpToTextSizeChangeActivity(options);
        // The text-size screen is built from the intent that the jump dependency started from the
        // options screen.
        Activity screen = Robolectric.buildActivity(TextSizeSettingActivity.class, shadowOf(options).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // a tap on the last of the four marks picks the largest size
        View slider = screen.findViewById(R.id.text_size_setting);
        // The last pixel of the slider's width and its vertical middle land on the last of its
        // marks.
        float x = slider.getWidth() - 1, y = slider.getHeight() / 2f;
        slider.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        // A down and an up event at the same point make a tap.
        slider.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        screen.findViewById(R.id.base_title_right_text_btn).performClick();
        assertTrue(screen.isFinishing());
        // The right title button stores the choice and closes the screen; the largest mark stores
        // a scale of 1.6.
        assertEquals(1.6f, MsgOptionsConfigSP.getInstance().getFontScale(), 0f);

        // Signing in "peer" makes that user known to the server, so a chat with "peer" can open.
        ImState.of(server).signIn("peer", "Peer", "t-peer");
        ChatUiSdk.getChatJumpActivityDependency().jumpToChatActivity(app, ChatFragment.buildIntentExtras("{}").userId("peer").get());
        Activity router = Robolectric.buildActivity(ChatActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // A one-element array lets the lambda below store the intent it finds, since a captured
        // local must be effectively final.
        Intent[] next = new Intent[1];
        // ChatActivity starts the real chat screen only after some asynchronous work, so its
        // started intent is polled for.
        await(() -> (next[0] = shadowOf(router).getNextStartedActivity()) != null);
        Activity chat = Robolectric.buildActivity(CommonAndGroupConvChatActivity.class, next[0]).setup().get();
        // The chat screen's configuration must carry the stored 1.6 scale.
        assertEquals(1.6f, chat.getResources().getConfiguration().fontScale, 0f);
    }

    @Test
    public void robotReplyIsSwitchedOnForNightAndDay() {
        Activity screen = Robolectric.buildActivity(RobotReplySettingActivity.class).setup().get();
        TextView tip = screen.findViewById(R.id.tv_func_tip);
        // Waiting for the fetched tip before tapping keeps its answer from undoing the tap.
        await(() -> tip.getText().toString().equals("机器人回复未全部开启"));
        assertEquals("22:00-08:00", ((TextView) screen.findViewById(R.id.tv_night_robot_reply_time)).getText().toString());

        screen.findViewById(R.id.cb_night_robot_reply).performClick();
        await(() -> get("option/aireply").get("enable").getAsInt() == 1);
        // With only the night robot on, the tip stays at "not all on".
        assertEquals("机器人回复未全部开启", tip.getText().toString());
        screen.findViewById(R.id.cb_day_robot_reply).performClick();
        await(() -> tip.getText().toString().equals("夜间和白天都由机器人代你回复"));
        // Both switches must now be set on the server: enable for night and daytime_enable for
        // day.
        JsonObject ai = get("option/aireply");
        assertEquals(1, ai.get("enable").getAsInt());
        assertEquals(1, ai.get("daytime_enable").getAsInt());
        assertTrue(MsgOptionsConfigSP.getInstance().getDayAiReplySwitcher());
    }

    @Test
    public void robotReplyRowShowsWhetherTheRobotIsOn() {
        // the stores outlive a test here: drop an earlier answer, so that each wait below is for this server's
        MsgOptionsConfigSP.getInstance().setAiShowSwitcher(false);
        MsgOptionsConfigSP.getInstance().setAiReplyCloseFuncTip(null);
        // The controller is kept so the options screen can be paused and resumed around the visit
        // to the robot screen.
        ActivityController<MsgOptionsActivity> controller = Robolectric.buildActivity(MsgOptionsActivity.class).setup();
        TextView state = controller.get().findViewById(R.id.chatui_msg_options_robot_reply_value);
        // A new user's robot is off, so the row shows the closed text once the server answers.
        await(() -> app.getString(R.string.chatui_check_settings_close).equals(state.getText().toString()));

        // the night robot is switched on in its own screen; back on the options, the row says so
        controller.pause();
        Activity robot = Robolectric.buildActivity(RobotReplySettingActivity.class).setup().get();
        // the screen's own fetch must have come back first, or its answer would undo the tap
        TextView tip = robot.findViewById(R.id.tv_func_tip);
        await(() -> tip.getText().toString().equals("机器人回复未全部开启"));
        robot.findViewById(R.id.cb_night_robot_reply).performClick();
        // The switch must reach the local store before resume, since the row that resume refreshes
        // reads its state from the store.
        await(() -> MsgOptionsConfigSP.getInstance().getAiReplySwitcher());
        controller.resume();
        // With only the night robot on, the row reads not fully open.
        assertEquals(app.getString(R.string.chatui_check_settings_not_fully_open), state.getText().toString());
    }

    @Test
    public void whiteListGuideOpensFromTheReminderSettingsAndLeadsToTheSystemSettings() {
        // the host stores the guide's steps; the pictures come from the server
        String picture = server.putFile("guide.png", new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        WhiteListInfo battery = new WhiteListInfo();
        battery.img = picture;
        // The first step lists the same picture twice, which gives the picture viewer a total of
        // two.
        battery.imgsList = new ArrayList<>(Arrays.asList(picture, picture));
        battery.btnText = "允许后台运行";
        battery.action = "lianjiaim://ljim/battery_optimizations";
        WhiteListInfo details = new WhiteListInfo();
        details.img = picture;
        details.btnText = "打开应用详情";
        // The second step has no action and is flagged as an app-details step, so its button opens
        // the app details settings instead.
        details.isAppDetail = true;
        MsgOptionsConfigSP.getInstance().setWhiteListInfo(Arrays.asList(battery, details));

        // the reminder settings read the user config that the IM syncs after signing in
        await(() -> UserConfigSP.getInstance(app).getMsgConfig() != null);
        ChatUiSdk.getChatJumpActivityDependency().jumpToReminderSettingsActivity(app);
        Activity reminders = Robolectric.buildActivity(ReminderSettingsActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // An unread guide shows the red point; tapping the row must mark it read.
        assertEquals(View.VISIBLE, reminders.findViewById(R.id.chatui_white_list_red_point).getVisibility());
        reminders.findViewById(R.id.chatui_white_list_setting).performClick();
        assertTrue(new WhiteListRedPoint().isRead());
        FragmentActivity guide = (FragmentActivity) Robolectric.buildActivity(WhiteListActivity.class,
                shadowOf(reminders).getNextStartedActivity()).setup().get();
        // Idling lets the guide load its steps, so the button shows the first step's text.
        shadowOf(Looper.getMainLooper()).idle();
        Button button = guide.findViewById(R.id.btn_setting);
        assertEquals("允许后台运行", button.getText().toString());
        button.performClick();
        Intent setting = shadowOf(guide).getNextStartedActivity();
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, setting.getAction());
        // The battery step's action becomes the system request to ignore battery optimizations for
        // this package.
        assertEquals("package:" + app.getPackageName(), setting.getDataString());

        // the first step's picture opens its pictures full screen
        guide.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.iv_img).performClick();
        Activity pictures = Robolectric.buildActivity(WhiteConfigImageActivity.class, shadowOf(guide).getNextStartedActivity()).setup().get();
        // The counter reads "/2", the size of the first step's picture list.
        assertEquals("/2", ((TextView) pictures.findViewById(R.id.tv_number)).getText().toString());

        ((ImageBrowser) guide.findViewById(R.id.ib_white_list)).setPagerIndex(1);
        assertEquals("打开应用详情", button.getText().toString());
        button.performClick();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(guide).getNextStartedActivity().getAction());
    }

    // ---- helpers ----

    /** The data of a GET on the IM server, as this user. */
    private JsonObject get(String path) {
        // The token header is the one the server gave "me" at sign-in.
        Request request = new Request.Builder().url(server.baseUrl() + path).header("Cydetec-Access-Token", "t-me").build();
        try (okhttp3.Response response = new OkHttpClient().newCall(request).execute()) {
            // Only the "data" object of the JSON reply is returned to the caller.
            return JsonParser.parseString(response.body().string()).getAsJsonObject().getAsJsonObject("data");
        } catch (java.io.IOException e) {
            // The I/O failure is rethrown as an AssertionError, so the lambdas passed to await can
            // call get without declaring a checked exception.
            throw new AssertionError(e);
        }
    }

    private static void await(BooleanSupplier condition) {
        // Every wait shares a 15-second deadline; once it passes, the test fails with "timed out".
        long end = System.currentTimeMillis() + 15000;
        // The condition is tested before the first idle, so a condition that already holds returns
        // at once.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Each round runs queued main-looper work, then sleeps 20 ms so the IM and HTTP
            // threads can make progress.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
