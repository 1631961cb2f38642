/*
 * Exercises sending from the open chat screen against the local server: text, a quoted reply, a
 * resend after a ban is lifted, a receipt message, withdrawing, and a draft saved on leaving. Each
 * test acts through the views. Because sends and updates arrive asynchronously, each then waits on
 * the peer's server-side history or on the adapter's rows.
 */
package com.cydetec.sdk.chatui.conv.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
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
import com.cydetec.sdk.chatui.conv.chat.main.adapter.ChatAdapter;
import com.cydetec.sdk.chatui.conv.chat.msgtrack.MessageReadActivity;

import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Sending text, a reply, a resend and a receipt message; withdrawing; the draft kept on leaving. */
@RunWith(RobolectricTestRunner.class)
public class ChatSendTest extends ChatScreenEnv {
    @Test
    public void sendsTextAndReplyAndResendsAFailedMessage() throws IOException {
        // Peer creates a type 2 conversation with me and other, so that peer can ban and unban me
        // later in the test.
        long convId = as("t-peer", "POST", "conv/create", "members", "me,other", "conv_type", "2")
                .getAsJsonObject().getAsJsonObject("conv_info").get("conv_id").getAsLong();
        send("t-peer", convId, -1, "question");
        Activity chat = open(ChatFragment.buildIntentExtras("{}").convId(convId).get());
        RecyclerView list = chat.findViewById(R.id.chat_list_view);
        await(() -> textShown(list, "question"));

        type(chat, "first answer");
        await(() -> history("t-peer", convId).contains("first answer"));
        // Once the server has the text, its row must no longer show the status icon.
        assertFalse(shownAsSending(list, "first answer"));

        // reply from the message's menu
        longClick(find(list, "question"));
        clickText(shadowOf(app).getLatestPopupWindow().getContentView(), "回复");
        // Choosing 回复 from the popup must open the reply bar above the input.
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
        assertFalse(shownAsSending(list, "once more"));
    }

    @Test
    public void receiptMessageCarriesItsFlagAndShowsWhoRead() throws IOException {
        long convId = as("t-peer", "POST", "conv/create", "members", "me,other", "conv_type", "2")
                .getAsJsonObject().getAsJsonObject("conv_info").get("conv_id").getAsLong();
        Activity chat = open(ChatFragment.buildIntentExtras("{}").convId(convId).get());
        // openMore may need several taps; the wait also covers the panel's entries filling in.
        await(() -> textShown(openMore(chat), "回执消息"));
        clickText(chat.findViewById(R.id.panel_function_more), "回执消息");
        EditText input = chat.findViewById(R.id.edit_input_message);
        input.append("Meeting at 7 in the lobby");
        chat.findViewById(R.id.btn_chat_send).performClick();
        await(() -> history("t-peer", convId).contains("Meeting at 7 in the lobby"));
        // The payload sits as a JSON string inside the history's JSON, so its quotes appear
        // escaped. The check therefore looks for "receipt":true with backslashes before each
        // quote.
        assertTrue(history("t-peer", convId), history("t-peer", convId).contains("\\\"receipt\\\":true"));

        RecyclerView list = chat.findViewById(R.id.chat_list_view);
        // The 全部未读 text appears on my row once the receipt message is shown; clicking it must
        // start MessageReadActivity.
        await(() -> textShown(list, "全部未读"));
        clickText(list, "全部未读");
        assertEquals(MessageReadActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withdrawingMyTextLeavesTheNoticeToEditItAgain() throws IOException {
        long convId = convWith("t-peer", "me");
        Activity chat = open(ChatFragment.buildIntentExtras("{}").convId(convId).get());
        RecyclerView list = chat.findViewById(R.id.chat_list_view);
        // An adapter means the history has loaded, so the typed text goes into a ready screen.
        await(() -> list.getAdapter() != null);
        type(chat, "take this back");
        await(() -> history("t-peer", convId).contains("take this back"));
        longClick(find(list, "take this back"));
        clickText(shadowOf(app).getLatestPopupWindow().getContentView(), "撤回");
        // rowsText binds every item, so the check sees the notice even if its row is not laid out,
        // and the withdrawn text must be gone from all rows.
        await(() -> rowsText(list).contains("你撤回了一条消息 重新编辑"));
        assertFalse(rowsText(list).contains("take this back"));
    }

    @Test
    public void leavingKeepsTheUnsentTextAsDraftAndComingBackShowsIt() throws IOException {
        long convId = convWith("t-peer", "me");
        ActivityController<CommonAndGroupConvChatActivity> chat = openController(ChatFragment.buildIntentExtras("{}").convId(convId).get());
        // the chat has entered the conversation (its detail came) once its list has an adapter
        RecyclerView list = chat.get().findViewById(R.id.chat_list_view);
        await(() -> list.getAdapter() != null);
        ((EditText) chat.get().findViewById(R.id.edit_input_message)).setText("half written");
        // Destroying the screen is the step that must store the draft; the test then reads it back
        // through IM rather than through the UI.
        chat.pause().stop().destroy();
        DraftBean[] draft = new DraftBean[1];
        await(() -> {
            // Each poll asks again and drains the main looper so a callback delivered there can
            // set draft[0]. Errors are ignored and the poll just retries.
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

        Activity again = openController(ChatFragment.buildIntentExtras("{}").convId(convId).get()).get();
        EditText input = again.findViewById(R.id.edit_input_message);
        // The draft reaches the input asynchronously, hence the wait.
        await(() -> "half written".equals(input.getText().toString()));
    }

    /** Whether my row of the text, bound afresh once the long link's copy of it has come, shows it as sending. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static boolean shownAsSending(RecyclerView list, String text) {
        // Idling first gives the long link's copy time to arrive and update the item before it is
        // bound.
        idleFor(500);
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Rows are matched by message content through the ChatAdapter's data, bound into a
            // fresh holder, and judged by the status icon. If no row matches, the test fails with
            // the text as the message.
            if (text.equals(((ChatAdapter) adapter).getDatas().get(i).getMsgContent())) {
                RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
                adapter.bindViewHolder(holder, i);
                return holder.itemView.findViewById(R.id.iv_chat_msg_status).getVisibility() == View.VISIBLE;
            }
        }
        throw new AssertionError(text);
    }
}
