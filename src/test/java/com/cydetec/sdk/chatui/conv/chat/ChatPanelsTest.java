/*
 * Tests the chat's input panels: speech dictation, emoji, the more-functions grid, the
 * server-configured dropdown on the quick bar, and phrases in both their plain and grouped forms.
 * Each test opens a conversation, taps a button to show a panel, waits for its content, and checks
 * either the input box or the server history. Phrases and dropdown items are seeded on the local
 * server before the chat opens, so the panels load them from there. The grouped-phrase test swaps
 * ChatUiSdk's page config dependency and resets it to null in a finally block.
 */
package com.cydetec.sdk.chatui.conv.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.GridView;
import com.cydetec.sdk.chatui.conv.chat.commonlanguage.CommonLanguageDetailActivity;
import org.robolectric.shadows.ShadowAudioRecord;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.chat.commonlanguage.v2.CommonLanguageDetailV2Activity;
import com.cydetec.sdk.chatui.conv.chat.commonlanguage.v2.CommonLanguageGroupListActivity;
import com.cydetec.sdk.chatui.conv.chat.commonlanguage.v2.CommonLanguageModifyV2Activity;
import com.cydetec.sdk.chatui.conv.chat.main.CommonAndGroupConvChatActivity;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.init.dependency.impl.DefaultChatUiPageConfigDependency;
import com.cydetec.sdk.im.util.UserConfigSP;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import localserver.ImState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The speech-input, emoji, more-functions and phrase panels (v1, and v2 with its management screens). */
@RunWith(RobolectricTestRunner.class)
public class ChatPanelsTest extends ChatScreenEnv {
    @Test
    public void dictatesTextInTheSpeechPanelAndSendsIt() throws IOException {
        speak();
        long convId = convWith("t-peer", "me");
        Activity chat = open(ChatFragment.buildIntentExtras("{}").convId(convId).get());
        chat.findViewById(R.id.btn_chat_more_function).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        await(() -> textShown(chat.findViewById(R.id.panel_function_more), "语音输入"));
        clickText(chat.findViewById(R.id.panel_function_more), "语音输入");
        View panel = chat.findViewById(R.id.panel_speechinput);
        assertEquals(View.VISIBLE, panel.getVisibility());

        // The first tap starts recording. Then 600 ms of looper time pass, and the second tap
        // stops it, after which the recognised text is put into tv_speech_content.
        panel.findViewById(R.id.iv_speech_record).performClick();
        idleFor(600);
        panel.findViewById(R.id.iv_speech_record).performClick();
        TextView content = panel.findViewById(R.id.tv_speech_content);
        await(() -> content.getText().length() > 0);
        String dictated = content.getText().toString();
        panel.findViewById(R.id.tv_speech_send).performClick();
        // Only the first three characters are matched, so the dictated text must be at least three
        // long, or substring throws StringIndexOutOfBoundsException.
        await(() -> history("t-peer", convId).contains(dictated.substring(0, 3)));
        // The audio source is cleared so it does not feed recordings in later tests.
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void theConversationsDropdownSendsTheMessageOfTheButtonPicked() throws IOException {
        long convId = as("t-me", "POST", "conv/create", "members", "peer,other", "conv_type", "2")
                .getAsJsonObject().getAsJsonObject("conv_info").get("conv_id").getAsLong();
        // Sets up the server's quick-bar dropdown for this conversation: a button "看房" with one
        // entry. The entry's title is listed in the panel, and its msg_type -1 payload is sent
        // when it is picked.
        ImState.of(server).setDropdown(convId, "看房", List.of(Map.of("title", "Ask for the address", "msg_type", -1, "msg_payload", "Where is the flat?")));
        Activity chat = open(ChatFragment.buildIntentExtras("{}").convId(convId).get());
        View quick = chat.findViewById(R.id.quick_function_layout);
        await(() -> textShown(quick, "看房"));
        clickText(quick, "看房");
        View dropdown = chat.findViewById(R.id.panel_community);
        await(() -> textShown(dropdown, "Ask for the address"));
        clickText(dropdown, "Ask for the address");
        await(() -> history("t-me", convId).contains("Where is the flat?"));
    }

    @Test
    public void emojiMoreFunctionsAndPhrasePanelsFillTheInput() throws IOException {
        long convId = convWith("t-peer", "me");
        // Creates the phrase on the server before the chat opens, so the phrase panel lists it.
        // The port field is an empty string.
        as("t-me", "POST", "user/phrase/create", "port", "", "phrase", "See you at five");
        Activity chat = open(ChatFragment.buildIntentExtras("{}").convId(convId).get());
        EditText input = chat.findViewById(R.id.edit_input_message);

        openPanel(chat, R.id.btn_chat_emoticon, R.id.panel_emoticon);
        GridView emoji = chat.findViewById(R.id.gv_emoji);
        // populateItems makes the grid build its item views, so performItemClick(0) has a first
        // emoji to hit.
        shadowOf(emoji).populateItems();
        shadowOf(emoji).performItemClick(0);
        // Any emoji text will do. The input is then emptied so the phrase check below sees only
        // the phrase.
        assertTrue(input.getText().length() > 0);
        input.setText("");

        await(() -> textShown(openMore(chat), "相册"));

        // the quick bar opens the phrases; a phrase goes into the input
        clickText(chat.findViewById(R.id.quick_function_layout), "常用语");
        View phrases = chat.findViewById(R.id.panel_common_language);
        assertEquals(View.VISIBLE, phrases.getVisibility());
        await(() -> textShown(phrases, "See you at five"));
        clickText(phrases, "See you at five");
        // Exact equality shows the phrase was written into the emptied input, not appended to old
        // text.
        assertEquals("See you at five", input.getText().toString());

        clickText(phrases, "管理常用语");
        // Tapping manage starts the detail screen through the app. Robolectric only records the
        // intent, so the screen is built from it by hand on the next lines.
        Intent manage = shadowOf(app).getNextStartedActivity();
        assertNotNull(manage);
        assertEquals(CommonLanguageDetailActivity.class.getName(), manage.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(CommonLanguageDetailActivity.class, manage).setup().get();
        await(() -> textShown(screen.getWindow().getDecorView(), "See you at five"));
    }

    @Test
    public void groupedPhrasesAreUsedAddedAndManaged() throws IOException {
        // The group's id comes from the server's reply, and the phrase is then created inside that
        // group.
        String group = as("t-me", "POST", "v2/user/phrase/group/create", "name", "Viewing").getAsJsonObject().get("id").getAsString();
        as("t-me", "POST", "v2/user/phrase/create", "group_id", group, "phrase", "Keys at the desk");
        // the host turns grouped phrases on; the IM server offers them
        ChatUiSdk.setChatUiPageConfigDependency(new DefaultChatUiPageConfigDependency() {
            @Override
            public boolean getPageSwitchConfig(String confKey, boolean defaultValue) {
                // Returns true for the grouped-phrase switch key and the caller's default for
                // every other key.
                return "chatui.conv.chat.use_common_language_group".equals(confKey) || defaultValue;
            }
        });
        try {
            await(() -> UserConfigSP.getInstance(app).getMsgConfig() != null);
            long convId = convWith("t-other", "me");
            ActivityController<CommonAndGroupConvChatActivity> controller = openController(ChatFragment.buildIntentExtras("{}").convId(convId).get());
            Activity chat = controller.get();
            await(() -> textShown(chat.findViewById(R.id.quick_function_layout), "常用语"));
            clickText(chat.findViewById(R.id.quick_function_layout), "常用语");
            View phrases = chat.findViewById(R.id.panel_common_language);
            await(() -> textShown(phrases, "Viewing") && textShown(phrases, "Keys at the desk"));
            clickText(phrases, "Keys at the desk");
            assertEquals("Keys at the desk", ((EditText) chat.findViewById(R.id.edit_input_message)).getText().toString());

            // a new phrase, into the group chosen on the add screen
            phrases.findViewById(R.id.tv_common_fragment_add_more).performClick();
            // The add screen is built from the intent the panel started. Its text goes into the
            // group-aware content field, and the right title button saves it.
            Activity add = Robolectric.buildActivity(CommonLanguageModifyV2Activity.class, shadowOf(app).getNextStartedActivity()).setup().get();
            ((EditText) add.findViewById(R.id.et_content_with_group)).setText("Bring your ID");
            add.findViewById(R.id.base_title_right_text_btn).performClick();
            await(add::isFinishing);
            // The panel's list must refresh and show the new phrase once the add screen has
            // finished.
            await(() -> rowsText(phrases.findViewById(R.id.rv_common_fragment_list)).contains("Bring your ID"));

            // managing: the groups, and a group's phrases
            phrases.findViewById(R.id.tv_common_fragment_edit).performClick();
            // The edit link opens the group list. Picking "Viewing" there opens that group's
            // phrase detail, which must show both the old and the new phrase.
            Activity groups = Robolectric.buildActivity(CommonLanguageGroupListActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
            await(() -> textShown(groups.getWindow().getDecorView(), "Viewing"));
            clickText(groups.findViewById(R.id.rv_common_language_group), "Viewing");
            Activity detail = Robolectric.buildActivity(CommonLanguageDetailV2Activity.class, shadowOf(app).getNextStartedActivity()).setup().get();
            await(() -> textShown(detail.getWindow().getDecorView(), "Bring your ID")
                    && textShown(detail.getWindow().getDecorView(), "Keys at the desk"));
            controller.pause().stop().destroy();
        } finally {
            // Restores the default dependency even when an assertion fails, so later tests get the
            // stock page config.
            ChatUiSdk.setChatUiPageConfigDependency(null);
        }
    }
}
