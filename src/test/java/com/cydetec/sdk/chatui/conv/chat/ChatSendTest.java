package com.cydetec.sdk.chatui.conv.chat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import com.cydetec.sdk.im.bean.DraftBean;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.exception.IMException;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.sdk.IM;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.chat.main.CommonAndGroupConvChatActivity;

import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Sending text, a reply and a resend; the draft kept on leaving. */
@RunWith(RobolectricTestRunner.class)
public class ChatSendTest extends ChatScreenEnv {
    @Test
    public void sendsTextAndReplyAndResendsAFailedMessage() throws IOException {
        long convId = as("t-peer", "POST", "conv/create", "members", "me,other", "conv_type", "2")
                .getAsJsonObject().getAsJsonObject("conv_info").get("conv_id").getAsLong();
        send("t-peer", convId, -1, "question");
        Activity chat = open(ChatFragment.buildIntentExtras("{}").convId(convId).get());
        RecyclerView list = chat.findViewById(R.id.chat_list_view);
        await(() -> textShown(list, "question"));

        type(chat, "first answer");
        await(() -> history("t-peer", convId).contains("first answer"));

        // reply from the message's menu
        longClick(find(list, "question"));
        clickText(shadowOf(app).getLatestPopupWindow().getContentView(), "回复");
        assertEquals(View.VISIBLE, chat.findViewById(R.id.chatui_msg_reply_container).getVisibility());
        type(chat, "the reply");
        await(() -> history("t-peer", convId).contains("the reply"));

        // a message refused while banned is sent again from its failed mark
        as("t-peer", "POST", "conv/group/members/ban", "conv_id", String.valueOf(convId), "ucids", "me", "op_type", "1");
        type(chat, "once more");
        await(() -> failedMark(list) != null);
        as("t-peer", "POST", "conv/group/members/ban", "conv_id", String.valueOf(convId), "ucids", "me", "op_type", "0");
        failedMark(list).performClick();
        await(() -> history("t-peer", convId).contains("once more"));
    }

    @Test
    public void leavingKeepsTheUnsentTextAsDraft() throws IOException {
        long convId = convWith("t-peer", "me");
        ActivityController<CommonAndGroupConvChatActivity> chat = openController(ChatFragment.buildIntentExtras("{}").convId(convId).get());
        // the chat has entered the conversation (its detail came) once its list has an adapter
        RecyclerView list = chat.get().findViewById(R.id.chat_list_view);
        await(() -> list.getAdapter() != null);
        ((EditText) chat.get().findViewById(R.id.edit_input_message)).setText("half written");
        chat.pause().stop().destroy();
        DraftBean[] draft = new DraftBean[1];
        await(() -> {
            IM.getInstance().fetchDraftByConvId(convId, new CallBackListener<DraftBean>() {
                @Override
                public void onResponse(DraftBean bean) {
                    draft[0] = bean;
                }

                @Override
                public void onError(IMException e) {
                }
            });
            shadowOf(Looper.getMainLooper()).idle();
            return draft[0] != null;
        });
        assertEquals("half written", draft[0].getContent());
    }
}
