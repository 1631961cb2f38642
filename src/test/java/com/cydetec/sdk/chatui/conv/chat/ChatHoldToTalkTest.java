package com.cydetec.sdk.chatui.conv.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.cydetec.common.utils.device.DeviceUtil;
import com.cydetec.sdk.chatui.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;

/**
 * Hold to talk in a one-to-one chat: released low the recording goes as a voice message, slid up
 * right it is recognised by the speech server and its text is sent, slid up left nothing is sent.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatHoldToTalkTest extends ChatScreenEnv {

    @After
    public void clearMicrophone() {
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void voiceIsSentAsAudioOrAsItsRecognisedTextOrCancelled() throws Exception {
        long convId = convWith("t-peer", "me");
        Activity chat = open(ChatFragment.buildIntentExtras("{}").convId(convId).get());
        View toggle = chat.findViewById(R.id.btn_chat_switch_voice_and_text);
        // the conversation's config allows voice
        await(() -> toggle.getVisibility() == View.VISIBLE);
        toggle.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View talk = chat.findViewById(R.id.btn_press_to_send_voice);
        assertTrue(talk.isShown());
        Point screen = DeviceUtil.getScreenMetrics(chat);
        float low = screen.y - 20;
        float high = (screen.y - 200) / 2f;

        // released where it was pressed: a voice message as long as the recording (its last second
        // with the looper's clock standing) and of the format its file was written in
        PopupWindow popup = hold(chat, talk, screen.x / 2f, low);
        Thread.sleep(1000);
        touch(talk, MotionEvent.ACTION_UP, screen.x / 2f, low);
        await(() -> history("t-peer", convId).contains("\"msg_type\":-3"));
        assertFalse(popup.isShowing());
        JsonObject voice = JsonParser.parseString(JsonParser.parseString(history("t-peer", convId)).getAsJsonObject()
                .getAsJsonArray("list").get(0).getAsJsonObject().getAsJsonObject("msg").get("msg_payload").getAsString()).getAsJsonObject();
        assertEquals(heard.get() / 32000, voice.get("duration").getAsLong()); // 16 kHz mono 16-bit
        assertTrue(voice.toString(), voice.get("url").getAsString().endsWith("." + voice.get("type").getAsString()));

        // slid up to the left: cancelled, nothing sent
        hold(chat, talk, screen.x / 2f, low);
        touch(talk, MotionEvent.ACTION_MOVE, screen.x / 4f, high);
        touch(talk, MotionEvent.ACTION_UP, screen.x / 4f, high);
        await(() -> !popup.isShowing());

        // slid up to the right: the recognised text, confirmed, goes as a text message
        hold(chat, talk, screen.x / 2f, low);
        touch(talk, MotionEvent.ACTION_MOVE, screen.x * 3 / 4f, high);
        touch(talk, MotionEvent.ACTION_UP, screen.x * 3 / 4f, high);
        View confirm = popup.getContentView().findViewById(R.id.confirmSendBtnLayout);
        await(confirm::hasOnClickListeners);
        confirm.performClick();
        await(() -> history("t-peer", convId).contains("[1:"));
        String history = history("t-peer", convId);
        assertFalse(popup.isShowing());
        // one voice message in all: the cancelled one never went
        assertTrue(history, history.indexOf("\"msg_type\":-3") == history.lastIndexOf("\"msg_type\":-3"));
    }

    /** Presses the talk button with the microphone granted, and speaks for over a second. */
    private PopupWindow hold(Activity chat, View talk, float x, float y) {
        speak();
        touch(talk, MotionEvent.ACTION_DOWN, x, y);
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        await(popup::isShowing);
        idleFor(1300);
        return popup;
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
