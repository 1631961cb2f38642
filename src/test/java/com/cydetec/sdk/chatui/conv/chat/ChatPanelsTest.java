package com.cydetec.sdk.chatui.conv.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.Manifest;
import android.widget.GridView;
import com.cydetec.sdk.chatui.conv.chat.commonlanguage.CommonLanguageDetailActivity;
import org.robolectric.shadows.ShadowAudioRecord;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cydetec.sdk.chatui.R;

import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The speech-input, emoji, more-functions and phrase panels. */
@RunWith(RobolectricTestRunner.class)
public class ChatPanelsTest extends ChatScreenEnv {
    @Test
    public void dictatesTextInTheSpeechPanelAndSendsIt() throws IOException {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean isBlocking) {
                int n = Math.min(size, 640);
                for (int i = 0; i < n; i++) {
                    data[offset + i] = (byte) (i % 2 == 0 ? 0x40 : 0x10);
                }
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    return 0;
                }
                return n;
            }
        });
        long convId = convWith("t-peer", "me");
        Activity chat = open(ChatFragment.buildIntentExtras("{}").convId(convId).get());
        chat.findViewById(R.id.btn_chat_more_function).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        await(() -> textShown(chat.findViewById(R.id.panel_function_more), "语音输入"));
        clickText(chat.findViewById(R.id.panel_function_more), "语音输入");
        View panel = chat.findViewById(R.id.panel_speechinput);
        assertEquals(View.VISIBLE, panel.getVisibility());

        panel.findViewById(R.id.iv_speech_record).performClick();
        idleFor(600);
        panel.findViewById(R.id.iv_speech_record).performClick();
        TextView content = panel.findViewById(R.id.tv_speech_content);
        await(() -> content.getText().length() > 0);
        String dictated = content.getText().toString();
        panel.findViewById(R.id.tv_speech_send).performClick();
        await(() -> history("t-peer", convId).contains(dictated.substring(0, 3)));
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void emojiMoreFunctionsAndPhrasePanelsFillTheInput() throws IOException {
        long convId = convWith("t-peer", "me");
        as("t-me", "POST", "user/phrase/create", "port", "", "phrase", "See you at five");
        Activity chat = open(ChatFragment.buildIntentExtras("{}").convId(convId).get());
        EditText input = chat.findViewById(R.id.edit_input_message);

        chat.findViewById(R.id.btn_chat_emoticon).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, chat.findViewById(R.id.panel_emoticon).getVisibility());
        GridView emoji = chat.findViewById(R.id.gv_emoji);
        shadowOf(emoji).populateItems();
        shadowOf(emoji).performItemClick(0);
        assertTrue(input.getText().length() > 0);
        input.setText("");

        chat.findViewById(R.id.btn_chat_more_function).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, chat.findViewById(R.id.panel_function_more).getVisibility());
        await(() -> textShown(chat.findViewById(R.id.panel_function_more), "相册"));

        // the quick bar opens the phrases; a phrase goes into the input
        clickText(chat.findViewById(R.id.quick_function_layout), "常用语");
        View phrases = chat.findViewById(R.id.panel_common_language);
        assertEquals(View.VISIBLE, phrases.getVisibility());
        await(() -> textShown(phrases, "See you at five"));
        clickText(phrases, "See you at five");
        assertEquals("See you at five", input.getText().toString());

        clickText(phrases, "管理常用语");
        Intent manage = shadowOf(app).getNextStartedActivity();
        assertNotNull(manage);
        assertEquals(CommonLanguageDetailActivity.class.getName(), manage.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(CommonLanguageDetailActivity.class, manage).setup().get();
        await(() -> textShown(screen.getWindow().getDecorView(), "See you at five"));
    }
}
