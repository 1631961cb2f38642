/*
 * Opens chats against the local server through the helpers of ChatScreenEnv and checks what the
 * chat list draws. Before login, a jump to a chat goes through ChatActivity to
 * PostLoginChatActivity, whose preset messages sit under covers that each call the host's login
 * hook. After signing in, resuming that page starts the real chat. Other tests cover messages of
 * several types and their rows, a picture whose download fails, and the new-message prompt of a
 * chat with 25 unread.
 */
package com.cydetec.sdk.chatui.conv.chat;

import static com.cydetec.sdk.chatui.conv.ConvTestEnv.awaitSynced;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.chat.postlogin.PostLoginChatActivity;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.init.dependency.impl.DefaultChatJumpActivityDependency;
import com.cydetec.sdk.chatui.util.UiConstant;

import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Opening a chat (by conv id, by user id, before login) and its history and live messages. */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest extends ChatScreenEnv {
    @Test
    public void opensBeforeLoginByConvIdAndByUserId() throws IOException {
        long convId = convWith("t-peer", "me");
        send("t-peer", convId, "hello from peer");

        // before login: the messages it was opened with under covers, each leading to the host's login
        ChatUiSdk.closeIM();
        // IM was closed just above, so the jump takes the before-login route; each call of the
        // login hook bumps this counter.
        int[] logins = new int[1];
        ChatUiSdk.setChatUiPostLoginDependency(context -> logins[0]++);
        new DefaultChatJumpActivityDependency().jumpToChatActivity(app, ChatFragment.buildIntentExtras("{}").convId(convId)
                .textMsg("preset question").msg(331, "{\"cardID\":1,\"uiModel\":{\"title\":\"Card title\",\"content\":\"card body\"}}").get());
        Intent router = shadowOf(app).getNextStartedActivity();
        ChatActivity routerActivity = Robolectric.buildActivity(ChatActivity.class, router).setup().get();
        // The router ChatActivity itself starts the post-login page.
        Intent postLogin = shadowOf(routerActivity).getNextStartedActivity();
        assertEquals(PostLoginChatActivity.class.getName(), postLogin.getComponent().getClassName());
        ActivityController<PostLoginChatActivity> waiting = Robolectric.buildActivity(PostLoginChatActivity.class, postLogin).setup();
        RecyclerView teasers = waiting.get().findViewById(R.id.rv_post_login_msgs);
        assertTrue(textShown(teasers, "preset question") && textShown(teasers, "card body"));
        // Every teaser cover and then the login button are tapped, three hook calls in all, which
        // needs exactly two teaser rows.
        for (int i = 0; i < teasers.getChildCount(); i++) {
            teasers.getChildAt(i).findViewById(R.id.chatui_post_login_cover_text).performClick();
        }
        waiting.get().findViewById(R.id.tv_post_login).performClick();
        assertEquals(3, logins[0]);
        ChatUiSdk.setChatUiPostLoginDependency(null);
        signIn();
        // Pausing and resuming the page after sign-in is what makes it start ChatActivity.
        waiting.pause().resume();
        Intent again = shadowOf(waiting.get()).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), again.getComponent().getClassName());

        Activity chat = follow(again);
        RecyclerView list = chat.findViewById(R.id.chat_list_view);
        await(() -> textShown(list, "hello from peer"));

        // The same conversation, opened by user id instead of conv id, must show the same history.
        Activity byUser = open(ChatFragment.buildIntentExtras("{}").userId("peer").get());
        await(() -> textShown(byUser.findViewById(R.id.chat_list_view), "hello from peer"));
    }

    @Test
    public void opensBeforeLoginWithACardOfATemplateItCannotDraw() throws IOException {
        long convId = convWith("t-peer", "me");
        ChatUiSdk.closeIM();
        int[] logins = new int[1];
        ChatUiSdk.setChatUiPostLoginDependency(context -> logins[0]++);
        // Unlike cardID 1, this card carries only a title. The screen must still open and count
        // two hook calls from the covers alone, with no tap on the login button.
        new DefaultChatJumpActivityDependency().jumpToChatActivity(app, ChatFragment.buildIntentExtras("{}").convId(convId)
                .textMsg("preset question").msg(331, "{\"cardID\":20,\"uiModel\":{\"title\":\"Card title\"}}").get());
        ChatActivity routerActivity = Robolectric.buildActivity(ChatActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        RecyclerView teasers = Robolectric.buildActivity(PostLoginChatActivity.class, shadowOf(routerActivity).getNextStartedActivity())
                .setup().get().findViewById(R.id.rv_post_login_msgs);
        assertTrue(textShown(teasers, "preset question"));
        for (int i = 0; i < teasers.getChildCount(); i++) {
            teasers.getChildAt(i).findViewById(R.id.chatui_post_login_cover_text).performClick();
        }
        ChatUiSdk.setChatUiPostLoginDependency(null);
        assertEquals(2, logins[0]);
    }

    @Test
    public void drawsEachMessageKindByItsRowAndReceivesNewOnes() throws IOException {
        long convId = convWith("t-peer", "me");
        // Each message is sent with its own type code and a payload shaped for that type.
        send("t-peer", convId, -1, "plain words");
        send("t-peer", convId, -2, "{\"original\":\"" + server.baseUrl() + "files/a.png\",\"thumbnail\":\"" + server.baseUrl() + "files/a.png\"}");
        send("t-peer", convId, -3, "{\"url\":\"" + server.baseUrl() + "files/a.amr\",\"duration\":7}");
        send("t-peer", convId, -7, "{\"notice\":\"rent is due\"}");
        send("t-peer", convId, 122, "{\"name\":\"Tenants group\",\"content\":\"join us\",\"convId\":5}");
        send("t-peer", convId, 331, "{\"cardID\":1,\"uiModel\":{\"title\":\"Card title\",\"content\":\"card body\"}}");
        send("t-me", convId, -6, "{\"name\":\"lease.pdf\",\"size\":2048,\"type\":\"pdf\",\"url\":\"" + server.baseUrl() + "files/lease.pdf\"}");

        Activity chat = open(ChatFragment.buildIntentExtras("{}").convId(convId).get());
        RecyclerView list = chat.findViewById(R.id.chat_list_view);
        // The rows are read only once the card body is drawn.
        await(() -> rowsText(list).contains("card body"));
        String rows = rowsText(list);
        // "7" comes from the duration in the voice payload, and lease.pdf from the file's name.
        for (String shown : new String[]{"plain words", "7", "lease.pdf", "rent is due", "Tenants group", "Card title", "card body"}) {
            assertTrue(shown + " in " + rows, rows.contains(shown));
        }
        // The picture and voice rows are counted by type, one of each.
        assertTrue(rowsOfType(list, -2) == 1 && rowsOfType(list, -3) == 1);

        // This message is sent while the chat is open, so it must arrive live.
        send("t-peer", convId, -1, "a new one");
        await(() -> rowsText(list).contains("a new one"));

    }

    @Test
    public void aPictureThatCannotBeDownloadedShowsTheFailurePictureAndStopsSpinning() throws IOException {
        // A group of peer, me and other, made by peer with conv_type 2.
        long convId = as("t-peer", "POST", "conv/create", "members", "me,other", "conv_type", "2")
                .getAsJsonObject().getAsJsonObject("conv_info").get("conv_id").getAsLong();
        send("t-peer", convId, -2, "{\"original\":\"" + server.baseUrl() + "files/gone.png\",\"thumbnail\":\"" + server.baseUrl() + "files/gone.png\"}");

        RecyclerView list = open(ChatFragment.buildIntentExtras("{}").convId(convId).get()).findViewById(R.id.chat_list_view);
        // The row counts as done once its loading spinner is gone.
        await(() -> pictureRow(list) != null && pictureRow(list).findViewById(R.id.chatui_chat_loading_image).getVisibility() == View.GONE);
        ImageView picture = pictureRow(list).findViewById(R.id.chatui_chat_image);
        // The drawable must be the one made from the failure placeholder resource.
        assertEquals(UiConstant.getImageDownloadFailPlaceholder(), shadowOf(picture.getDrawable()).getCreatedFromResId());
    }

    /**
     * Returns the first attached row that holds a loading image view, or null before one is laid
     * out.
     */
    private static View pictureRow(RecyclerView list) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.chatui_chat_loading_image) != null) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void opensAChatWithManyUnreadWithItsRowsAndTheFastReadPrompt() throws IOException {
        long convId = convWith("t-other", "me");
        // 25 text messages from other leave the chat with 25 unread for me.
        for (int i = 1; i <= 25; i++) {
            send("t-other", convId, "unread " + i);
        }
        // The conversation must be in the device's own list before the chat opens.
        awaitSynced(convId);
        Activity chat = open(ChatFragment.buildIntentExtras("{}").convId(convId).get());
        RecyclerView list = chat.findViewById(R.id.chat_list_view);
        await(() -> list.getAdapter() != null && rowsOfType(list, -1) == 25);
        TextView prompt = chat.findViewById(R.id.fast_read_prompt_tv);
        // The prompt must be shown, and its text must end with 条新消息.
        assertTrue(prompt != null && prompt.isShown() && prompt.getText().toString().endsWith("条新消息"));
    }
}
