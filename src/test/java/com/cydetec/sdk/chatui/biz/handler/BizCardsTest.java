/*
 * Stores a conversation with t-peer holding a house listing message and an assistant answer
 * message, then opens it the way the app opens chats and waits for the cards' texts to appear in
 * the chat list. The jump first reaches ChatActivity, which starts the conversation screen itself,
 * so the test builds each activity from the intent the one before it started. A fresh ConvTestEnv
 * is built before each test and closed after it.
 */
package com.cydetec.sdk.chatui.biz.handler;

import static com.cydetec.sdk.chatui.conv.ConvTestEnv.await;
import static com.cydetec.sdk.chatui.conv.ConvTestEnv.find;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.ConvTestEnv;
import com.cydetec.sdk.chatui.conv.chat.ChatActivity;
import com.cydetec.sdk.chatui.conv.chat.ChatFragment;
import com.cydetec.sdk.chatui.conv.chat.main.CommonAndGroupConvChatActivity;
import com.cydetec.sdk.chatui.init.dependency.impl.DefaultChatJumpActivityDependency;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The business cards (house listing, assistant's answers) drawn in a chat opened as the app opens chats. */
@RunWith(RobolectricTestRunner.class)
public class BizCardsTest {
    /**
     * Rebuilt for every test and closed after it, so no server or device state carries over
     * between tests.
     */
    private ConvTestEnv env;

    @Before
    public void setUp() throws Exception {
        env = new ConvTestEnv();
    }

    @After
    public void tearDown() {
        env.close();
    }

    @Test
    public void drawsHouseAndAssistantCards() throws Exception {
        // The returned id ties together both sends and the chat intent built below.
        long convId = env.conv("t-peer", 1, "me");
        // Of this body, the wait at the end looks only for lineText1 and the button's text.
        env.send("t-peer", convId, 1, "{\"houseType\":1,\"houseName\":\"Sunny flat\",\"lineText1\":\"Sunny flat, 3 rooms\","
                + "\"lineText2\":\"south facing\",\"lineText3\":\"3.2M\",\"buttons\":[{\"text\":\"Book a visit\",\"action\":\"lianjiaim://ljim/copyText?content=x\"}]}");
        // Of the assistant body, the tips text and the answer's payload are the texts checked
        // later.
        env.send("t-peer", convId, 127, "{\"label\":\"Assistant\",\"tips\":\"Suggested replies\",\"msg_id\":7,\"type\":\"q\","
                + "\"answer\":[{\"id\":\"a1\",\"type\":-1,\"payload\":\"Yes, it is still available\"}]}");

        // jumpToChatActivity starts its activity from the application context, so the started
        // intent is read from the app's shadow, not from an activity.
        new DefaultChatJumpActivityDependency().jumpToChatActivity(env.app, ChatFragment.buildIntentExtras("{}").convId(convId).get());
        ChatActivity router = Robolectric.buildActivity(ChatActivity.class, shadowOf(env.app).getNextStartedActivity()).setup().get();
        Intent[] next = new Intent[1];
        // ChatActivity starts the chat screen on its own schedule, so the check repeats until an
        // intent appears. The one-element array lets the lambda hand that intent out.
        await(() -> (next[0] = shadowOf(router).getNextStartedActivity()) != null);
        Activity chat = Robolectric.buildActivity(CommonAndGroupConvChatActivity.class, next[0]).setup().get();
        View list = chat.findViewById(R.id.chat_list_view);
        // All four texts must be present in the same pass, so the test ends only when both cards
        // are drawn.
        await(() -> find(list, "Sunny flat, 3 rooms") != null && find(list, "Book a visit") != null
                && find(list, "Yes, it is still available") != null && find(list, "Suggested replies") != null);
    }
}
