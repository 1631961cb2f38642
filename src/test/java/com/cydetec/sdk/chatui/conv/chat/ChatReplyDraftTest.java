/*
 * Drives the chat screen through three visits of one single chat. The first visit starts a reply
 * to the peer's message and leaves. The second finds the quoted reply bar restored, sends an
 * answer and checks that the server stored it as a reply. The third checks that the bar is gone.
 */
package com.cydetec.sdk.chatui.conv.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.chat.main.CommonAndGroupConvChatActivity;

import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** A reply begun and left unsent is still there when the chat is opened again, until it is sent. */
@RunWith(RobolectricTestRunner.class)
public class ChatReplyDraftTest extends ChatScreenEnv {

    @Test
    public void replyInProgressSurvivesReopeningTheChat() throws IOException {
        // The peer creates the chat with me and posts the message to be quoted, so it is already
        // in history before the screen opens.
        long convId = convWith("t-peer", "me");
        send("t-peer", convId, "which floor?");
        ActivityController<CommonAndGroupConvChatActivity> first = openController(ChatFragment.buildIntentExtras("{}").convId(convId).get());
        RecyclerView list = first.get().findViewById(R.id.chat_list_view);
        await(() -> textShown(list, "which floor?"));
        longClick(find(list, "which floor?"));
        clickText(shadowOf(app).getLatestPopupWindow().getContentView(), "回复");
        // Taking the first screen through its whole lifecycle is the step that must keep the
        // half-started reply.
        first.pause().stop().destroy();

        ActivityController<CommonAndGroupConvChatActivity> again = openController(ChatFragment.buildIntentExtras("{}").convId(convId).get());
        View reply = again.get().findViewById(R.id.chatui_msg_reply_container);
        await(() -> reply.getVisibility() == View.VISIBLE);
        assertTrue(textShown(reply, "which floor?"));
        type(again.get(), "the third");
        await(() -> history("t-peer", convId).contains("the third"));
        // sent as the reply to the kept message
        assertTrue(history("t-peer", convId).contains("reply_msg_id"));
        again.pause().stop().destroy();

        // sent: the next visit starts without it
        ActivityController<CommonAndGroupConvChatActivity> third = openController(ChatFragment.buildIntentExtras("{}").convId(convId).get());
        // Waiting for the history first means a hidden bar is the screen's settled state, not a
        // state seen before loading has finished.
        await(() -> rowsText(third.get().findViewById(R.id.chat_list_view)).contains("which floor?"));
        assertEquals(View.GONE, third.get().findViewById(R.id.chatui_msg_reply_container).getVisibility());
    }
}
